/*
 * Starts the app under Robolectric and checks what startup leaves behind before any activity
 * exists: the IM SDK options, the login status, the vendor push handler and the analytics key and
 * channel. It then builds MainActivity and checks that each expected plugin class is attached to
 * its Flutter engine. Both halves run in one test, so the startup state is read before
 * MainActivity is set up.
 */
package com.callenix.gamematch

import cn.jalmenex.flutter_nim.FlutterNimPlugin
import com.callenix.gamematch.e.ActivityBridgePlugin
import com.callenix.gamematch.e.ActivityHostPlugin
import com.callenix.gamematch.e.ActivityLinkPlugin
import com.callenix.gamematch.e.ActivityPermissionPlugin
import com.callenix.gamematch.e.EventSinkPlugin
import com.callenix.gamematch.mixpush.MixPushHandler
import com.netease.nimlib.sdk.InMemoryServer
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.mixpush.NIMPushClient
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startInitialisesTheSdksAndAttachesThePlugins() {
        // The in-memory server service holds the options that startup passed to the IM SDK, so
        // each assertion below reads back what initialisation set.
        val options = NIMClient.getService(InMemoryServer::class.java).options
        assertEquals("YOUR_NIM_APP_KEY", options.appKey)
        val app = RuntimeEnvironment.getApplication()
        // The storage root is compared by canonical path, so the app must build it from the
        // external cache folder plus "/FlutterNIM".
        assertEquals(app.externalCacheDir!!.canonicalPath + "/FlutterNIM", options.sdkStorageRootPath)
        assertEquals(MainActivity::class.java, options.statusBarNotificationConfig.notificationEntrance)
        assertEquals(R.mipmap.ic_notification, options.statusBarNotificationConfig.notificationSmallIconId)
        assertEquals("YOUR_XIAOMI_APP_ID", options.mixPushConfig.xmAppId)
        // UNLOGIN means the SDK was initialised, but no saved login was used at this first start.
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus())
        assertTrue(NIMPushClient.getMixPushMessageHandler() is MixPushHandler)
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.getAppKey())
        assertEquals("zhw", UMConfigure.getChannel())

        val plugins = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.plugins
        // Each class's simple name is the assertion message, so a failure names the plugin that is
        // missing.
        listOf(EventSinkPlugin::class.java, ActivityBridgePlugin::class.java, ActivityPermissionPlugin::class.java,
            ActivityHostPlugin::class.java, ActivityLinkPlugin::class.java, FlutterNimPlugin::class.java)
            .forEach { assertTrue(it.simpleName, plugins.has(it)) }
    }
}
