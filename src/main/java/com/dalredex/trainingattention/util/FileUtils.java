/*
 * Hands xls files to other apps, to open or share them, through content URIs from a FileProvider
 * so the receiving app can read the file with a temporary grant.
 */
package com.dalredex.trainingattention.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUtils {
    private static final String XLS_TYPE = "application/vnd.ms-excel";

    private static Uri getUri(Context context, File file) {
        // The authority must match a FileProvider declared in the manifest as the package name
        // plus ".fileProvider", and the file must lie under one of its configured paths, or
        // getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
    }

    /**
     * 用其他应用打开xls文件
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, file), XLS_TYPE);
        // The read grant lets the receiving app open the content URI; NEW_TASK allows starting
        // from a non-activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 分享xls文件
     */
    public static void shareFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(XLS_TYPE);
        // The URI goes in EXTRA_STREAM because ACTION_SEND carries its content as an extra, not as
        // the intent data.
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
