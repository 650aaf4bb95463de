package sellevo.aih.db.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Pending sends and pending deletes are kept in two separate preference files, so the same
 * progree_type key holds independent values in each.
 */
public class WaitForProgreeCache {

    /**
     * @Title: setupDaiFaProgreeId
     * @Function: 保存待发进度条的状态
     * @param context
     * @param progree_type
     * @param progreeId_val
     * @return
     * @return String
     */
    public static String setupDaiFaProgreeId(Context context, String progree_type, String progreeId_val) {
        SharedPreferences prefer = context.getSharedPreferences("WAIT_FOR_PROGREE_DAI_FA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString(progree_type, progreeId_val);
        // commit is synchronous, so the read-back returns progreeId_val.
        editor.commit();
        return prefer.getString(progree_type, "-22");
    }

    /**
     * @Title: setupDaiDelProgreeId
     * @Function: 保存待删除的进度信息
     * @param context
     * @param progree_type
     * @param progreeId_val
     * @return
     * @return String
     */
    public static String setupDaiDelProgreeId(Context context, String progree_type, String progreeId_val) {
        SharedPreferences prefer = context.getSharedPreferences("WAIT_FOR_PROGREE_DAI_DEL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString(progree_type, progreeId_val);
        editor.commit();
        return prefer.getString(progree_type, "-22");
    }

    /**
     * @Title: gainDaiFaProgreeId
     * @Function: 获取待发的进度状态
     * @param context
     * @param progree_type
     * @return
     * @return String
     */
    public static String gainDaiFaProgreeId(Context context, String progree_type) {
        SharedPreferences prefer = context.getSharedPreferences("WAIT_FOR_PROGREE_DAI_FA", Context.MODE_PRIVATE);
        // "-22" is returned when nothing was saved for this key; all four methods use the same
        // default, so changing it in one breaks comparisons against the others.
        return prefer.getString(progree_type, "-22");
    }

    /**
     * @Title: gainDaiDelProgreeId
     * @Function: 获取待删除的进度状态
     * @param context
     * @param progree_type
     * @return
     * @return String
     */
    public static String gainDaiDelProgreeId(Context context, String progree_type) {
        SharedPreferences prefer = context.getSharedPreferences("WAIT_FOR_PROGREE_DAI_DEL", Context.MODE_PRIVATE);
        return prefer.getString(progree_type, "-22");
    }

}
