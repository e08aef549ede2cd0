package com.callenix.gamematch

import android.app.Activity
import android.content.Intent
import com.callenix.gamematch.e.EventSinkPlugin
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Starts the app under Robolectric as Android would: RuntimeAppliction from the manifest, then the
 * activity that the launcher intent, or the link given as -Dlink, resolves to, and each activity
 * that starts in turn. It plays Flutter's Dart side: it prints each event on the app's event channel.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val link = System.getProperty("link")
        var intent: Intent? = if (link.isNullOrEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)
            else Intent.parseUri(link, Intent.URI_INTENT_SCHEME)
        while (intent != null) {
            val name = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
            println("Starting $name with $intent ${intent.extras ?: ""}")
            val activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent).setup().get()
            (activity as? MainActivity)?.flutterEngine?.dartExecutor?.listen(EventSinkPlugin.CHANNEL) { println("Flutter got: $it") }
            intent = shadowOf(app).nextStartedActivity
        }
        // The app's own delays: 1 s after the first resume, then 6 s for a friend link.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS)
        println("Done")
    }
}
