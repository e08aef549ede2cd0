/*
 * Shows the app-update download as a single notification with a fixed id. Each show call replaces
 * the previous one, and cancelNotification removes it. Every builder uses a low-importance
 * channel, which is created on Android 8 and above. The notification stays ongoing while starting
 * or in progress, and cancels itself when tapped once the download is done or has failed. The done
 * notification opens the installer with ApkInstaller's intent.
 */
package com.callenix.gamematch.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.callenix.gamematch.R;

import java.io.File;

/**
 * 下载 APK 时通知栏上的一条通知：开始、进度、完成（点击安装）与失败都更新同一条
 */
final class NotificationHelper {
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFICATION_ID = 1001;

    static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    static void showStartNotification(Context context, int icon, String title, String desc) {
        notify(context, builder(context, icon, title, desc).setOngoing(true));
    }

    /**
     * @param max 为 -1 时进度未知
     */
    static void showProgressNotification(Context context, int icon, String title, String desc, int max, int progress) {
        notify(context, builder(context, icon, title, desc).setOngoing(true)
                .setProgress(Math.max(max, 0), progress, max == -1));
    }

    static void showDoneNotification(Context context, int icon, String title, String desc, String authority, File apk) {
        // FLAG_IMMUTABLE exists only from Android 6, hence the version check.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        // FLAG_UPDATE_CURRENT makes the PendingIntent for a later download carry the new file's
        // URI instead of the old one.
        PendingIntent install = PendingIntent.getActivity(context, 0,
                ApkInstaller.installIntent(context, authority, apk), flags | PendingIntent.FLAG_UPDATE_CURRENT);
        notify(context, builder(context, icon, title, desc).setContentIntent(install).setAutoCancel(true));
    }

    static void showErrorNotification(Context context, int icon, String title, String desc) {
        notify(context, builder(context, icon, title, desc).setAutoCancel(true));
    }

    static void cancelNotification(Context context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }

    private static NotificationCompat.Builder builder(Context context, int icon, String title, String desc) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.download_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
            // Creating a channel that already exists changes nothing except its name, so repeating
            // this for every notification leaves the channel as it is.
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(desc);
    }

    private static void notify(Context context, NotificationCompat.Builder builder) {
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
