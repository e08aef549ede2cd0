/*
 * Builds the SDKOptions that are passed to NIMClient.init. createSdkOptions sets the app key and
 * attaches the status-bar notification config from createStatusBarConfig. It places SDK storage
 * under a per-app directory with "/FlutterNIM" appended and attaches the mix-push config. The
 * helpers keep no state, and each call returns new config objects, so nothing is shared between
 * calls. @JvmStatic exposes createStatusBarConfig as a static method to Java callers.
 */
package com.callenix.gamematch

import android.content.Context
import android.graphics.Color
import android.os.Environment
import android.text.TextUtils
import com.netease.nimlib.sdk.NotificationFoldStyle
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.mixpush.MixPushConfig
import java.io.IOException

object NimSdkConfig {
    /**
     * 配置 APP 保存图片/语音/文件/log等数据的目录
     * 这里示例用SD卡的应用扩展存储目录
     */
    private fun getStoragePath(context: Context): String {
        // result stays null when externalCacheDir is null or canonicalPath throws, and either case
        // sends the return below to the fallback branch.
        var result: String? = null
        try {
            if (context.externalCacheDir != null) {
                val filePath = context.externalCacheDir!!
                result = filePath.canonicalPath
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The fallback joins the external storage root, "/" and the package name. Otherwise the
        // canonical cache path is returned, and the emptiness check just made is what makes the !!
        // hold.
        return if (TextUtils.isEmpty(result)) {
            Environment.getExternalStorageDirectory()
                .toString() + "/" + context.packageName
        } else {
            result!!
        }
    }

    /**
     * 配置第三方推送
     */
    private fun createMixPushConfig(): MixPushConfig {
        // Only Xiaomi and Huawei fields are set here, so every other vendor field keeps the
        // MixPushConfig default.
        val config = MixPushConfig()

        // 小米推送
        config.xmAppId="YOUR_XIAOMI_APP_ID"
        config.xmAppKey="YOUR_XIAOMI_APP_KEY"
        config.xmCertificateName="DFGM_MI_PUSH"

        //华为
        config.hwAppId="YOUR_HUAWEI_APP_ID"
        config.hwCertificateName="DFGM_HW_MIXPUSH"
        return config
    }

    private fun applyStatusBarConfig(options: SDKOptions) {
        // Each call creates a new StatusBarNotificationConfig instead of reusing one.
        options.statusBarNotificationConfig = createStatusBarConfig()

    }

    @JvmStatic
    fun createStatusBarConfig(): StatusBarNotificationConfig {
        val config = StatusBarNotificationConfig()
        // Tapping a notification opens MainActivity.
        config.notificationEntrance = MainActivity::class.java // 点击通知后应该激活的跳转activity
        //通知图标
        config.notificationSmallIconId = R.mipmap.ic_notification
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg"

        config.notificationFoldStyle =
            NotificationFoldStyle.ALL
        config.downTimeEnableNotification = true
        // 灯光颜色
        config.ledARGB = Color.GREEN
        // The LED blink cycle is 1000 ms on and then 1500 ms off, which gives a 2500 ms period.
        config.ledOnMs = 1000 // 呼吸灯亮时长
        config.ledOffMs = 1500 // 呼吸灯暗时长

        //角标
        config.showBadge = true
        return config
    }

    fun createSdkOptions(context: Context, appKey: String?): SDKOptions {
        val options = SDKOptions()
        options.appKey = appKey
        applyStatusBarConfig(options)
        // 配置 APP 保存图片/语音/文件/log等数据的目录
        val sdkPath = getStoragePath(context) + "/FlutterNIM"
        options.sdkStorageRootPath = sdkPath

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true

        options.reducedIM = false

        // 是否检查manifest文件中的配置
        options.checkManifestConfig = false

        // 使用异步接口初始化
        options.asyncInitSDK = true
        options.sessionReadAck = true
        options.animatedImageThumbnailEnabled = true
        options.enableTeamMsgAck = true
        // A new mix-push config is built on every call to createSdkOptions.
        options.mixPushConfig = NimSdkConfig.createMixPushConfig()
        options.shouldConsiderRevokedMessageUnreadCount = true
        return options
    }
}
