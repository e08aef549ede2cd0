package com.callenix.gamematch.download;

/**
 * 抽象出下载所需的方法，自定义下载类需要继承此类
 */
public abstract class Downloader {

    /**
     * 抽象出来的下载方法，用于自定义下载逻辑
     *
     * @param url      下载地址
     * @param fileName 保存的文件名
     * @param listener 监听器
     */
    public abstract void download(String url, String fileName, DownloadListener listener);
}
