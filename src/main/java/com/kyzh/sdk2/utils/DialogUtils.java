package com.kyzh.sdk2.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.kyzh.sdk2.listener.EmptyListener;

public class DialogUtils {
    private static ProgressDialog loadingDialog;

    public static void loadingStart(Activity activity, String text) {
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage(text);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public static void showExceptionDialog(Activity activity, String title, String message,
                                           EmptyListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.notice();
                    }
                })
                .show();
    }

    public static void showGiftDialog(Activity activity, String code) {
        new AlertDialog.Builder(activity)
                .setTitle("礼包码")
                .setMessage(code)
                .setPositiveButton("确定", null)
                .show();
    }
}
