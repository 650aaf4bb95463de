package sellevo.aih.db.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class AutoLoginCache {

    /**
     * @Title: setupAutoLogin
     * @Function: 保存系统缓存的布尔值
     * @param context
     * @param type_cache
     * @param result
     * @return
     * @return boolean
     */
    public static boolean setupAutoLogin(Context context, String type_cache, boolean result) {
        // The preference file and the key inside it share the name type_cache, so each flag lives
        // in a file of its own.
        SharedPreferences prefer = context.getSharedPreferences(type_cache, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean(type_cache, result);
        // commit writes synchronously, so the read below returns the value just stored.
        editor.commit();
        return prefer.getBoolean(type_cache, false);
    }

    /**
     * @Title: gainAutoLogin
     * @Function: 获取系统缓存的布尔值
     * @param context
     * @param type
     * @return
     * @return boolean
     */
    public static boolean gainAutoLogin(Context context, String type) {
        SharedPreferences prefer = context.getSharedPreferences(type, Context.MODE_PRIVATE);
        // Returns false when the flag was never saved.
        return prefer.getBoolean(type, false);
    }

    /**
     * @Title: whetherFirstInfo
     * @Function: 是否第一次进入个人资料界面
     * @param context
     * @return
     * @return boolean
     */
    public static boolean whetherFirstInfo(Context context) {
        SharedPreferences prefer = context.getSharedPreferences("whether_first_info", Context.MODE_PRIVATE);
        // Defaults to true, so the first visit counts as first until the flag is saved as false.
        return prefer.getBoolean("whether_first_info", true);
    }

    /**
     * @Title: whetherFirstInfo
     * @Function: 是否第一次进入个人资料界面
     * @param context
     * @param is_set_up
     * @return
     * @return boolean
     */
    public static boolean whetherFirstInfo(Context context, boolean is_set_up) {
        SharedPreferences prefer = context.getSharedPreferences("whether_first_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean("whether_first_info", is_set_up);
        editor.commit();
        return prefer.getBoolean("whether_first_info", true);
    }

}
