/*
 * Runs the full-screen video ad adapter under Robolectric on a bare Activity, with a dynamic proxy
 * as its listener that prints the name of each callback. The ad is loaded, the main looper runs
 * its queued work, and only then is the ad shown.
 */
package com.pelnefen.game

import android.app.Activity
import android.widget.FrameLayout
import com.mgc.leto.game.base.be.IVideoAdListener
import com.mgc.leto.game.base.be.bean.AdConfig
import com.pelnefen.game.ad.toutiao.ToutiaoFullVideoAD
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

/** Plays the ad host: creates the full-screen video ad adapter, loads it and shows it. */
@RunWith(RobolectricTestRunner::class)
class AdExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IVideoAdListener::class.java)) { _, method, _ ->
            println("listener: ${method.name}")
            null
        } as IVideoAdListener
        val ad = ToutiaoFullVideoAD(activity, FrameLayout(activity), AdConfig(System.getProperty("codeId", "full-video-1"), 0), 1, listener)
        println("load")
        ad.load()
        // Runs the tasks that load posted to the main looper, so their callbacks are printed
        // before show is called.
        ShadowLooper.idleMainLooper()
        println("show")
        ad.show()
    }
}
