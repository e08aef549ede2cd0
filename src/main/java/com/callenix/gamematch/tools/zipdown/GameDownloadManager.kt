/*
 * Decides whether a game must be downloaded or can be opened locally, runs the download service,
 * and opens the game page. startGame stores the game's fields. It then calls launchGame directly
 * when the stored version matches, or checks storage permission and binds DownloadZipService. The
 * service connection turns each update into a Message for the main-looper handler. The handler
 * updates or dismisses the loading dialog, unbinds, and after a delay launches the unpacked game.
 */
package com.callenix.gamematch.tools.zipdown

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.callenix.gamematch.CommonX5WebViewActivity
import com.callenix.gamematch.g.LogHolder
import com.callenix.gamematch.g.ToastUtil
import com.callenix.gamematch.loading.LoadingDialog

class GameDownloadManager(val context: Context) {

    private var downloading: Boolean = false

    var gameId: String = ""
        private set

    var params: String = ""
        private set
    var qrCodeUrl: String = ""
        private set

    var gameName: String = ""
        private set

    val storage = GameStorage()

    /**
     * Built when the manager is created, so context must be an Activity or the cast throws.
     */
    val loadingDialog: LoadingDialog? = LoadingDialog(context as Activity)

    /**
     * Forwards every service update into handler as a Message, because OkHttp calls back on a
     * background thread and the dialog must change on the main thread.
     */
    private var serviceConnection: ServiceConnection? =
        object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {

            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                val binder = service as DownloadZipService.DownloadBinder
                val downloadService: DownloadZipService = binder.getService()
                downloadService.listener = (object : ProgressListener {
                    override fun onDownloadUpdate(what: Int, obj: Any?) {
                        val message = Message()
                        message.what = what
                        message.obj = obj
                        handler.sendMessage(message)
                    }

                })
            }

        }


    /**
     * Dispatches on msg.what: 200 with a value below 101 updates the percent, 200 with 101 means
     * download and unzip are done, and any other code is a failure.
     */
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == 200) {
                LogHolder.log("传递过来的进度值：", "msg.obj=${msg.obj},gameName = $gameName")
                // A 200 message carries a numeric string from the service, so "37" shows 37% and
                // "101" goes to the launch branch.
                if (msg.obj.toString().toInt() < 101) {
                    loadingDialog?.setProgress(msg.obj)
                } else {
                    loadingDialog?.dismiss()
                    //关闭服务
                    unbindDownloadService()

                    // Waits 500 ms, then checks that the game exists and has a non-blank local URL
                    // before launching with the fields saved by startGame.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {

                            if (storage.gameExists(context, gameName)) {
                                val gamePath = storage.getLocalUrl(context, gameName)
                                LogHolder.log("TAG", "下载完要加载的Url地址==" + gamePath)
                                if (gamePath.isNullOrBlank() || gamePath.isNullOrEmpty()) {
                                    ToastUtil.show("游戏加载失败，请重试")

                                } else {
                                    launchGame(gameId, params, qrCodeUrl, gamePath)
                                }
                            }

                        }

                    }, 500)
                }
            } else {

                unbindDownloadService()

                loadingDialog?.dismiss()
                ToastUtil.show("下载失败，请重新尝试")

            }

        }
    }


    /**
     * Requests permissions only when both are denied, so one granted permission lets the download
     * start; after a request with code 101, nothing is downloaded by this call.
     */
    private fun checkPermissionAndDownload(context: Context, url: String) {

        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(context as Activity, permissions, 101)
            } else {
                //开始下载
                startDownloadService(url)
            }
        } else {
            //手机系统是小于android M的
            startDownloadService(url)
        }

    }


    private fun startDownloadService(url: String) {

        // Any URL starting with http passes, which includes https; other strings show the failure
        // toast and nothing is bound.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            ToastUtil.show("游戏加载失败，请重试")
            return
        }

        // Set before binding so that launchGame knows a binding may exist.
        downloading = true

        val intent = Intent(this.context, DownloadZipService::class.java)
        intent.putExtra("downloadUrl", url)
        intent.putExtra("gameName", gameName)


        if (serviceConnection == null) {
            serviceConnection =
                object : ServiceConnection {
                    override fun onServiceDisconnected(name: ComponentName) {

                    }

                    override fun onServiceConnected(name: ComponentName, service: IBinder) {
                        val binder = service as DownloadZipService.DownloadBinder
                        val downloadService: DownloadZipService = binder.getService()
                        downloadService.listener = (object : ProgressListener {
                            override fun onDownloadUpdate(what: Int, obj: Any?) {
                                val message = Message()
                                message.what = what
                                message.obj = obj
                                handler.sendMessage(message)
                            }

                        })
                    }

                }
        }
        //显示弹窗
        loadingDialog?.show()
        // BIND_AUTO_CREATE creates the service if needed, and its onBind reads the intent extras
        // and starts the download.
        this.context.bindService(intent, serviceConnection!!, Context.BIND_AUTO_CREATE)
    }

    /**
     * unbindService throws when the connection is not currently bound; the catch absorbs that, so
     * callers need not track the state.
     */
    fun unbindDownloadService() {
        try {
            downloading = false
            serviceConnection?.let { context.unbindService(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    //localUrl==游戏本地地址
    fun launchGame(gameId: String, params: String, qrCodeUrl: String, localUrl: String) {

        // Releases an active download binding before the game page opens.
        if (downloading) {
            //如果正在下载中，加载开始游戏
            unbindDownloadService()
        }

        //加载游戏
        val relaxUrl = "file://$localUrl"
        //匹配类型的游戏的地址有一点不一样
        val matchUrl = "file://$localUrl#/match"

        var gameUrl: String = relaxUrl
        if (gameId == "1") {
            gameUrl = matchUrl
        }
        LogHolder.log("TAG拼好的", gameUrl)
        val intent = Intent(context, CommonX5WebViewActivity::class.java)
        intent.putExtra("url", gameUrl)
        intent.putExtra("params", params)
        intent.putExtra("gameId", gameId)
        intent.putExtra("qrCodeUrl", qrCodeUrl)
        context.startActivity(intent)
    }


    fun startGame(
        gameName: String,
        version: String,
        gameId: String,
        params: String,
        qrCodeUrl: String,
        zipUrl: String
    ) {

        // Stored first because the handler's delayed launch reads these fields after the download
        // finishes.
        this.gameId = gameId
        this.params = params
        this.gameName = gameName
        this.qrCodeUrl = qrCodeUrl


        if (storage.isSdCardAvailable()) {
            //SD卡存在
            val hasGame = storage.gameExists(context, gameName)
            // A missing game or a version mismatch both lead to a download; only a match with a
            // non-empty local URL opens the game directly.
            if (!hasGame) {
                //没有该游戏时
                checkPermissionAndDownload(context, zipUrl)
            } else {
                //如果有该游戏
                //1.先比较版本号是否一致
                val versionMatch: Boolean =
                    GameVersionChecker.isVersionMatch(context, gameName, version)
                if (versionMatch) {
                    //版本号一致,直接加载游戏（进入游戏页）
                    val gamePath = storage.getLocalUrl(context, gameName)
                    if (gamePath.isNullOrEmpty()) {
                        ToastUtil.show("游戏不存在，请联系官方")
                    } else {

                        launchGame(gameId, params, qrCodeUrl, gamePath)
                    }
                } else {
                    //版本号不一致,下载压缩包
                    checkPermissionAndDownload(context, zipUrl)

                }
            }
        } else {
            //SD卡不存在
            ToastUtil.show("SD卡不存在")
        }


    }

}
