/*
 * Holds the state of one app-update download as a process-wide singleton. This covers the caller's
 * URL, file name and MD5, the downloading flag, and the DownloadRequest with its listeners and
 * downloader. getInstance(Context) must run first, and it also stores the FileProvider authority
 * in Constants.fileAuthority. download() then starts DownloadService.
 */
package com.callenix.gamematch.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.callenix.gamematch.R;

/**
 * 新版本 APK 下载的入口：保存下载地址、文件名、MD5 与下载状态，并启动 DownloadService
 */
public final class DownloadManager {
    /**
     * Shared by both getInstance overloads. release() clears it, so the next getInstance(Context)
     * builds an instance with empty fields and a new request.
     */
    private static DownloadManager instance;
    private final Context context;
    private final DownloadRequest request = new DownloadRequest();
    private String url;
    private String fileName;
    private String md5;
    private boolean downloading;
    private int progress;

    private DownloadManager(Context context) {
        // Keeping the application context stops the singleton from holding on to an Activity that
        // a caller passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * 创建或取得实例，并从 manifest 中 AppUpdateFileProvider 的声明取得 Constants.fileAuthority
     */
    public static synchronized DownloadManager getInstance(Context context) {
        // The authority is looked up only when the instance is created. If the lookup throws,
        // instance stays null and the next call tries again.
        if (instance == null) {
            try {
                Constants.fileAuthority = context.getPackageManager().getProviderInfo(
                        new ComponentName(context, AppUpdateFileProvider.class), 0).authority;
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("AppUpdateFileProvider is not declared in the manifest", e);
            }
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * @return 已创建的实例，未调用 getInstance(Context) 时为 null
     */
    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * The intent carries no extras, so the URL, file name and MD5 exist only in this object.
     */
    public void download() {
        context.startService(new Intent(context, DownloadService.class));
    }

    public void release() {
        instance = null;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * APK 保存在应用自己的外部文件目录
     */
    public String getDirPath() {
        // This directory belongs to the app, needs no storage permission and is removed with the
        // app.
        return context.getExternalFilesDir(null).getPath();
    }

    public int getSmallIcon() {
        return R.mipmap.ic_notification;
    }

    public DownloadRequest getRequest() {
        return request;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
