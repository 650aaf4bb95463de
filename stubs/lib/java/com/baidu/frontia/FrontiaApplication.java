// Stand-in for the Baidu Frontia SDK's FrontiaApplication, written for this project: the SDK is not
// served by any registry. It is a plain Application, enough for AihApplication to extend it.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
