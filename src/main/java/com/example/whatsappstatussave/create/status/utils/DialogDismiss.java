package com.example.whatsappstatussave.create.status.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public class DialogDismiss {

    /**
     * Dismisses only a showing dialog whose activity is still alive, because dismissing after the
     * activity's window is gone can throw.
     */
    public static void dismissWithCheck(final Dialog dialog) {

        // The cast below assumes the dialog's context is a ContextWrapper. getBaseContext unwraps
        // it to reach the activity.
        if (dialog != null && dialog.isShowing()) {
            //get the Context object that was used to create the dialog
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();

            // if the Context used here was an activity AND it hasn't been finished or destroyed
            // then dismiss it
            if (context instanceof Activity) {
                // Api >=17
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        dismissWithTryCatch(dialog);
                    }
                } else {
                    // Api < 17. Unfortunately cannot check for isDestroyed()
                    if (!((Activity) context).isFinishing()) {
                        dismissWithTryCatch(dialog);
                    }
                }
            } else
                // if the Context used wasn't an Activity, then dismiss it too
                dismissWithTryCatch(dialog);
        }
    }

    /**
     * Every exception from dismiss is swallowed, so callers get no signal when it fails.
     */
    public static void dismissWithTryCatch(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (final Exception ignored) {
        }
    }
}
