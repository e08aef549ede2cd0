/*
 * Downloads a URL into dirPath/fileName on a new thread for each call and reports to the listener
 * from that thread. It calls start first, then onProgress after each chunk, then onDone, or
 * onError when an IOException occurs.
 */
package com.callenix.gamematch.download;

import com.callenix.gamematch.tools.zipdown.OkHttpClientHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 在子线程中用 HTTP 下载文件到 dirPath/fileName
 */
public final class HttpDownloader extends Downloader {
    private final String dirPath;

    public HttpDownloader(String dirPath) {
        this.dirPath = dirPath;
    }

    @Override
    public void download(String url, String fileName, DownloadListener listener) {
        new Thread(() -> {
            listener.start();
            File file = new File(dirPath, fileName);
            Request request = new Request.Builder().url(url).build();
            try (Response response = OkHttpClientHolder.INSTANCE.getClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes an IOException, so it reaches onError the same way
                    // a network failure does, before any file is opened.
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length, which the listener reads as
                // unknown. For example, a 5,000,000-byte body gives a max of 5000000.
                int max = (int) body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int progress = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        progress += len;
                        // Called after every write on this background thread. For example, a 1 MB
                        // file read in 8 KB chunks gives at least 128 calls.
                        listener.onProgress(max, progress);
                    }
                }
                listener.onDone(file);
            } catch (IOException e) {
                listener.onError(e);
            }
        }, "HttpDownloader").start();
    }
}
