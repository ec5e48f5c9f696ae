package lib.app.util;

import android.app.Activity;

import com.app.dialog.MessageDialog;
import com.blankj.utilcode.util.AppUtils;

/**
 * Version check. No update server is known, so the check tells the installed version.
 */
public class VersionHelper {

    /**
     * Automatic and manual calls both show the installed version with a single button and no
     * listener.
     */
    public static void showVersionDialog(Activity activity, Boolean auto) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage("当前版本：" + AppUtils.getAppVersionName(), "知道了", null);
        dialog.show();
    }
}
