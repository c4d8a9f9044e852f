package com.kyzh.sdk2.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showL(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
