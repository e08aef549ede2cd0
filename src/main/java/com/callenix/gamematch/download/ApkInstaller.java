/*
 * Opens the system installer for an APK by passing it as a FileProvider content URI. installIntent
 * is also used by the done notification.
 */
package com.callenix.gamematch.download;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 通过 FileProvider 的 content:// 地址打开系统安装界面
 */
final class ApkInstaller {
    static void install(Context context, String authority, File apk) {
        context.startActivity(installIntent(context, authority, apk));
    }

    static Intent installIntent(Context context, String authority, File apk) {
        // The read grant lets the installer open the content URI, and NEW_TASK lets a non-Activity
        // context start it.
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, authority, apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
