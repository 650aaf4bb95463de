/*
 * Application class that adds nothing beyond FrontiaApplication's onCreate.
 */
package sellevo.aih;

import com.baidu.frontia.FrontiaApplication;

public class AihApplication extends FrontiaApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
