/*
 * Sets up the app process in a fixed order: the toast helper and LoginStore come first, because
 * NIMClient.init reads the saved login info from LoginStore. Push handler registration runs only
 * in the main process, while the Umeng pre-init and the later calls run in every process.
 */
package com.callenix.gamematch

import cn.jalmenex.flutter_nim.nim.LoginStore
import com.callenix.gamematch.g.LogHolder
import com.callenix.gamematch.g.ToastUtil
import com.callenix.gamematch.mixpush.MixPushHandler
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.mixpush.NIMPushClient
import com.netease.nimlib.sdk.util.NIMUtil
import com.umeng.commonsdk.UMConfigure
import e.d.a.k
import e.g.a.a.g
import io.flutter.app.FlutterApplication

class RuntimeAppliction:FlutterApplication(){

    override fun onCreate() {
        super.onCreate()
        ToastUtil.init(this)
        LoginStore.init(this)
        // LoginStore.init must stay above this line because getLoginInfo is read here.
        NIMClient.init(this, LoginStore.getLoginInfo(), buildSdkOptions())
        // These calls are skipped in secondary processes, so the mix-push handler is registered
        // only once, in the main process.
        if (NIMUtil.isMainProcess(this)) {
            e.e.d.d.b.a_2.b.c(this);
            e.c.a.a.a_2.a(this,true);
            NIMPushClient.registerMixPushMessageHandler(MixPushHandler());
        }
        //友盟
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY",g.b(this,"zhw"))
        UMConfigure.setLogEnabled(false)

        LogHolder.instance.setCanLog(false)
        k.e(this)
        LogHolder.instance.setCanLog(false)
    }
    private fun buildSdkOptions(): SDKOptions {
        return NimSdkConfig.createSdkOptions(applicationContext, "YOUR_NIM_APP_KEY")
    }


}
