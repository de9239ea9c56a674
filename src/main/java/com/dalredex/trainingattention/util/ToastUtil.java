/*
 * Shows a short toast with the given text using the application context from MyApplication.
 */
package com.dalredex.trainingattention.util;

import android.widget.Toast;

import com.dalredex.trainingattention.base.MyApplication;

public class ToastUtil {

    public static void showToast(String text){
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
