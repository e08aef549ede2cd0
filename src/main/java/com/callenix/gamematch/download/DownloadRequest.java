/*
 * Holds the settings for one download as kept by DownloadManager. Notifications, the start toast
 * and install-after-download are fixed on, while the listener list and the downloader can change.
 */
package com.callenix.gamematch.download;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次 APK 下载的设置：监听器、通知栏、开始提示、下载后安装，以及所用的下载器
 */
public final class DownloadRequest {
    /**
     * The getter returns this list itself, so callers add and remove listeners directly on it.
     */
    private final List<DownloadListener> listeners = new ArrayList<>();
    private Downloader downloader;

    public List<DownloadListener> getListeners() {
        return listeners;
    }

    public boolean isNotificationEnabled() {
        return true;
    }

    public boolean isToastOnStart() {
        return true;
    }

    public boolean isInstallAfterDownload() {
        return true;
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }
}
