/*
 * Downloads a game zip over HTTP into the game's folder, unpacks the zips there and reports
 * progress to a bound client. onBind or onStartCommand reads gameName and downloadUrl from the
 * intent, derives savePath and zipName, and starts an asynchronous OkHttp call. Its response
 * callback streams the body to disk and then calls unzipAll. Through listener it sends 200 with a
 * percent string while reading, 200 with "101" once unpacking ends, and 400 with an empty string
 * on failure.
 */
package com.callenix.gamematch.tools.zipdown

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.callenix.gamematch.g.LogHolder

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class DownloadZipService : Service() {

    private var downloadUrl: String = ""

    private var savePath: String = ""

    private var zipName: String = ""

    private var gameName: String = ""

    /**
     * Set by the bound client only after binding completes; updates emitted before then are
     * dropped, because the safe call skips a null listener.
     */
    var listener: ProgressListener? = null

    inner class DownloadBinder : Binder() {

        fun getService(): DownloadZipService {
            return this@DownloadZipService
        }

    }


    /**
     * Rethrows any unzip error so the catch in onResponse reports code 400; each archive is
     * deleted only after it unpacks without error.
     */
    private fun unzipAll() {
        LogHolder.log("解压到的目录地址：", savePath)
        val fileList = GameVersionChecker.listFiles(savePath)
        for (file in fileList) {
            if (file.name.endsWith(".zip")) {
                try {
                    ZipUtils.unzip(file, savePath)
                    //删除压缩文件
                    file.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
            }
        }
    }


    private fun startDownload(url: String) {

        LogHolder.log("TAG", "开始下载")

        val request: Request = Request.Builder()
            .url(url)
            .build()

        OkHttpClientHolder.getClient()?.newCall(request)?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                //回调的方法执行在子线程。
                listener?.onDownloadUpdate(400, "")
                LogHolder.log("downloadFile->onFailure", e.message.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                // Reads in 4 KB chunks and reports progress after every chunk, so a large file
                // produces many listener calls.
                val bytes = ByteArray(1024 * 4)
                var inputStream: InputStream? = null
                var outputStream: FileOutputStream? = null


                LogHolder.log("savePath", "savePath=$savePath")

                try {
                    if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                    inputStream = response.body!!.byteStream()
                    val total = response.body!!.contentLength()
                    val fileName = extractFileName(zipName)
                    val file = File(savePath, fileName)
                    outputStream = FileOutputStream(file)

                    //当前下载进度
                    var cur_progress: Long = 0

                    var len = 0
                    while (true) {
                        len = inputStream.read(bytes)
                        if (len == -1) {
                            break
                        }
                        outputStream.write(bytes, 0, len)
                        //随着写入外部文件，当前进度会增长
                        cur_progress += len
                        //进度值
                        var progress: Int = (cur_progress * 1.0f / total * 100).toInt()
                        // total is -1 when the length is unknown, which makes the ratio negative,
                        // so the value is clamped to 0. For example, 2048 of 8192 bytes gives 25,
                        // while 4096 bytes with total -1 gives -409600, shown as 0.
                        if (progress < 0) {
                            progress = 0
                        }
                        LogHolder.log("下载进度", "进度值：$progress")
                        listener?.onDownloadUpdate(200, progress.toString())

                    }

                    //清空缓冲区数据
                    outputStream.flush()
                    // Closed here so the archive is complete on disk before unzipAll reads it; the
                    // finally block closes it again.
                    outputStream.close()
                    //解压缩
                    unzipAll()
                    //下载和解压缩都完成了
                    listener?.onDownloadUpdate(200, "101")

                } catch (e: Exception) {
                    //通知关闭弹窗
                    listener?.onDownloadUpdate(400, "")
                    e.printStackTrace()
                } finally {
                    try {
                        inputStream?.close()
                        outputStream?.close()
                    } catch (e: IOException) {
                        //通知关闭弹窗
                        listener?.onDownloadUpdate(400, "")
                        e.printStackTrace()
                    }

                }
            }

        })

    }

    /**
     * Keeps the text after the first slash; with no slash, indexOf gives -1 and the whole name
     * stays. So "dir/game.zip" becomes "game.zip", and "game.zip" stays as it is.
     */
    private fun extractFileName(path: String): String {
        LogHolder.log("文件名", "文件名=" + path.substring(path.indexOf("/") + 1))
        return path.substring(path.indexOf("/") + 1)
    }

    override fun onBind(intent: Intent): IBinder {
        LogHolder.log("TAG", "onBind")
        // A missing extra turns into the text "null" through toString instead of failing here.
        gameName = intent.getStringExtra("gameName").toString()
        downloadUrl = intent.getStringExtra("downloadUrl").toString()

        val gameStorage = GameStorage()
        savePath = gameStorage.getGamePath(applicationContext, gameName)

        zipName = "$gameName.zip"

        startDownload(downloadUrl)

        return DownloadBinder()
    }

    /**
     * Repeats the setup of onBind so that starting the service also downloads; progress is
     * delivered only if a client has bound and set listener.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        LogHolder.log("TAG", "onStartCommand")
        gameName = intent.getStringExtra("gameName").toString()

        downloadUrl = intent.getStringExtra("downloadUrl").toString()
        val gameStorage = GameStorage()
        savePath = gameStorage.getGamePath(applicationContext, gameName)

        zipName = "$gameName.zip"

        startDownload(downloadUrl)

        return super.onStartCommand(intent, flags, startId)
    }


}
