package com.callenix.gamematch.download;

import java.io.File;

/**
 * 下载过程的回调
 */
public interface DownloadListener {
    void start();

    /**
     * @param max      文件总字节数，未知时为 -1
     * @param progress 已下载字节数
     */
    void onProgress(int max, int progress);

    void onDone(File apk);

    void onError(Exception e);

    void cancel();
}
