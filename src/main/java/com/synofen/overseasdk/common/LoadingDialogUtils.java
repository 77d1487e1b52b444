/*
 * Keeps one shared loading dialog and the activity that last asked for it. startLoading builds the
 * dialog on first use and shows it, and the other methods act only while that activity is set and
 * not finishing. The dialog is built once, with the first non-null activity, and is reused
 * afterwards even when later calls pass a different activity.
 */
package com.synofen.overseasdk.common;

import android.app.Activity;

import com.synofen.overseasdk.view.widget.LoadingDailog;

public class LoadingDialogUtils {

    protected LoadingDailog loadingDailog;
    private Activity activity;

    public static LoadingDialogUtils getInstance() {
        return LoadingDialogUtilsHolder.INSTANCE;
    }

    private static class LoadingDialogUtilsHolder {
        private static final LoadingDialogUtils INSTANCE = new LoadingDialogUtils();
    }

    public void createLoading(Activity act) {
        if (act != null) {
            activity = act;
            loadingDailog = new LoadingDailog(activity);
            loadingDailog.setCancelable(false);
            loadingDailog.setTransparent(false);
            loadingDailog.setCancelOutside(false);
        }
    }

    public void startLoading(Activity act) {
        Logger.showLogD("startLoading: " + act);
        // Stored even when null, in which case endLoading and showLoadingMessage do nothing.
        activity = act;
        if (loadingDailog == null) {
            createLoading(activity);
        }
        if (loadingDailog != null && !loadingDailog.isShowing() && act != null && !act.isFinishing()) {
            loadingDailog.show();
        }
    }

    public void endLoading() {
        if (loadingDailog != null && loadingDailog.isShowing() && activity != null && !activity.isFinishing()) {
            loadingDailog.dismiss();
        }
    }

    public void finishActivity() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void showLoadingMessage() {
        if (loadingDailog != null && loadingDailog.isShowing() && activity != null && !activity.isFinishing()) {
            loadingDailog.showLoadingMessage();
        }
    }

}
