/*
 * Runs one APK download per start command, configured entirely from the DownloadManager singleton
 * and its DownloadRequest. initDownload copies that configuration into fields, then either hands
 * an existing file whose MD5 matches straight to onDone or starts a Downloader with this service
 * as its listener. The downloader reports through start, onProgress, onDone, onError and cancel;
 * each updates notifications and the manager's downloading flag, then posts a message so the
 * request's listeners are called on the handler's thread. After a finish message the service stops
 * and releases the manager; error and cancel leave it running.
 */
package com.callenix.gamematch.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.callenix.gamematch.R;

import java.io.File;
import java.util.List;

/**
 * 后台下载 APK 的 Service：本地文件存在且 MD5 一致时直接进入安装逻辑，否则开始下载
 */
public final class DownloadService extends Service implements DownloadListener {

    private static final String TAG = "DownloadService";
    private int iconRes;
    private boolean notifyEnabled;
    private boolean toastOnStart;
    private boolean installAfterDownload;
    private String url;
    private String dirPath;
    private String fileName;
    /**
     * Points at the request's own listener list rather than a copy, so listeners added to the
     * request later are also notified.
     */
    private List<DownloadListener> listeners;
    private DownloadManager downloadManager;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // on start
                    Toast.makeText(DownloadService.this, R.string.download_toast_start, Toast.LENGTH_SHORT).show();
                    break;

                case 1: // start
                    for (DownloadListener listener : listeners) {
                        listener.start();
                    }
                    break;

                case 2: // progress
                    for (DownloadListener listener : listeners) {
                        listener.onProgress(msg.arg1, msg.arg2);
                    }
                    break;

                case 3: // finish
                    for (DownloadListener listener : listeners) {
                        listener.onDone((File) msg.obj);
                    }
                    // Listeners must be notified before finishService, because it clears pending
                    // messages and releases the manager.
                    finishService();
                    break;

                case 4: // cancel
                    for (DownloadListener listener : listeners) {
                        listener.cancel();
                    }
                    break;

                case 5: // error
                    for (DownloadListener listener : listeners) {
                        listener.onError((Exception) msg.obj);
                    }
                    break;
            }
        }
    };
    /**
     * Starts at 0, so a first report of 0% does not refresh the notification; only a change in
     * whole percent does.
     */
    private int lastProgress;

    @Override
    public void start() {
        if (notifyEnabled) {
            if (toastOnStart) {
                handler.sendEmptyMessage(0);
            }
            String title = getResources().getString(R.string.download_notification_channel_start_download_title);
            String desc = getResources().getString(R.string.download_notification_channel_start_download_desc);
            NotificationHelper.showStartNotification(this, iconRes, title, desc);
        }
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onProgress(int max, int progress) {
        Log.i(TAG, "max: " + max + " --- progress: " + progress);
        if (notifyEnabled) {
            // Truncates to a whole percent: max 2000 and progress 500 give 25, and 1999 of 2000
            // gives 99. With max -1, which marks an unknown length, current comes out negative.
            int current = (int) (((double) progress / max) * 100.0);
            if (current != lastProgress) {
                lastProgress = current;
                String title = getResources().getString(R.string.download_notification_channel_progress_title);
                // A negative current shows no percentage text, and maxProgress of -1 is passed so
                // the notification can reflect the unknown length.
                String desc = current < 0 ? "" : current + "%";
                downloadManager.setProgress(current);
                int maxProgress = (max == -1 ? -1 : 100);
                NotificationHelper.showProgressNotification(this, iconRes, title, desc, maxProgress, current);
            }
        }
        // Listeners get every raw report even when the notification was skipped for an unchanged
        // percent.
        handler.obtainMessage(2, max, progress).sendToTarget();
    }

    @Override
    public void onDone(File apk) {
        Log.d(TAG, "done: 文件已下载至" + apk.toString());
        String expectedMd5 = downloadManager.getMd5();
        // The file is checked only when an expected MD5 is configured; a mismatch deletes it and
        // turns completion into onError, so listeners never see onDone for it.
        if (expectedMd5 != null && !expectedMd5.trim().isEmpty() && !md5Matches(apk, expectedMd5)) {
            Log.e(TAG, "done: 文件MD5校验失败");
            apk.delete();
            onError(new IllegalStateException("MD5 mismatch: " + apk.getName()));
            return;
        }
        // 保存当前下载状态，可以知道有没有在下载
        downloadManager.setDownloading(false);
        // On Android Q and later the completion notification is shown even when notifications are
        // turned off in the request.
        if (notifyEnabled || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String title = getResources().getString(R.string.download_notification_channel_completed_title);
            String desc = getResources().getString(R.string.download_notification_channel_completed_desc);
            NotificationHelper.showDoneNotification(this, iconRes, title, desc, Constants.fileAuthority, apk);
        }
        if (installAfterDownload) {
            ApkInstaller.install(this, Constants.fileAuthority, apk);
        }
        handler.obtainMessage(3, apk).sendToTarget();
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "error: " + e);
        // Clearing the flag lets a later start command download again; unlike onDone, this path
        // does not stop the service.
        downloadManager.setDownloading(false);
        if (notifyEnabled) {
            String title = getResources().getString(R.string.download_notification_channel_error_title);
            String desc = getResources().getString(R.string.download_notification_channel_error_desc);
            NotificationHelper.showErrorNotification(this, iconRes, title, desc);
        }
        handler.obtainMessage(5, e).sendToTarget();
    }

    @Override
    public void cancel() {
        downloadManager.setDownloading(false);
        if (notifyEnabled) {
            NotificationHelper.cancelNotification(this);
        }
        handler.sendEmptyMessage(4);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips initialization entirely and keeps the service sticky.
        if (intent == null) {
            return START_STICKY;
        }

        initDownload();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 检查本地 APK 文件是否存在，存在并且MD5相同自动进入安装逻辑，否则开始下载逻辑
     */
    private void initDownload() {
        this.downloadManager = DownloadManager.getInstance();
        // 判断是否从 DownloadManager 初始化，否则会出现空指针异常
        if (downloadManager == null) {
            Log.d(TAG, "init DownloadManager.getInstance() = null ,请先调用 getInstance(Context context) !");
            return;
        }
        this.url = downloadManager.getUrl();
        this.fileName = downloadManager.getFileName();
        this.dirPath = downloadManager.getDirPath();
        this.iconRes = downloadManager.getSmallIcon();
        // 创建保存文件的文件夹
        FileUtils.createDir(dirPath);

        DownloadRequest request = downloadManager.getRequest();
        listeners = request.getListeners();
        notifyEnabled = request.isNotificationEnabled();
        toastOnStart = request.isToastOnStart();
        installAfterDownload = request.isInstallAfterDownload();

        if (NotificationHelper.areNotificationsEnabled(this)) {
            Log.d(TAG, "应用的通知栏开关状态：已打开");
        } else {
            Log.d(TAG, "应用的通知栏开关状态：已关闭");
        }

        if (isDownloadedFileValid()) {
            Log.d(TAG, "文件已经存在直接进行安装");
            onDone(FileUtils.getFile(dirPath, fileName));
        } else {
            Log.d(TAG, "文件不存在开始下载");
            startDownload(request);
        }
    }

    /**
     * 检查md5是否一致
     *
     * @return 文件是否已存在且MD5一致
     */
    private boolean isDownloadedFileValid() {
        boolean exists = FileUtils.fileExists(dirPath, fileName);
        if (exists) {
            String md5 = downloadManager.getMd5();
            // A null or blank expected MD5 never matches, so an existing file is always downloaded
            // again when no MD5 is configured.
            return md5Matches(FileUtils.getFile(dirPath, fileName), md5);
        }
        return false;
    }

    private static boolean md5Matches(File file, String md5) {
        if (md5 == null) {
            return false;
        }
        String fileMd5 = FileUtils.md5Of(file);
        if (fileMd5.isEmpty()) {
            return false;
        }
        StringBuilder padded = new StringBuilder(fileMd5);
        // md5Of drops leading zero digits, so a digest beginning with byte 0x0A gives 31
        // characters; padding on the left restores 32 before comparing.
        while (padded.length() < 32) {
            padded.insert(0, '0');
        }
        String expected = md5.trim();
        // Both forms are tried, case-insensitively, against the trimmed expected value, so an
        // expected MD5 given without its leading zeros also matches.
        return padded.toString().equalsIgnoreCase(expected) || fileMd5.equalsIgnoreCase(expected);
    }

    private synchronized void startDownload(DownloadRequest request) {
        // 用 isDownloading 标识是否正在下载
        if (downloadManager.isDownloading()) {
            Log.e(TAG, "download: 当前正在下载，请务重复下载！");
            return;
        }
        Downloader downloader = request.getDownloader();
        // Without a custom downloader, an HttpDownloader saving into dirPath is created and stored
        // on the request for reuse.
        if (downloader == null) {
            downloader = new HttpDownloader(dirPath);
            request.setDownloader(downloader);
        }
        downloader.download(url, fileName, this);
        // 正式下载，isDownloading修改为true
        downloadManager.setDownloading(true);
    }

    private void finishService() {
        if (handler != null) {
            // Dropping queued messages keeps listeners from being called after the manager is
            // released.
            handler.removeCallbacksAndMessages(null);
        }
        stopSelf();
        downloadManager.release();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
