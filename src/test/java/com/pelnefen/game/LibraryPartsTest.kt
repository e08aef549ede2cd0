/*
 * Checks three Glide bitmap transformations and the full-screen video ad adapter. The
 * transformation tests run a red bitmap through each one and check the output size and chosen
 * pixels, then compare equals, hashCode and disk cache keys before and after use. The ad tests
 * record every listener callback in order through a proxy. Native graphics mode is used so drawn
 * pixels can be read back.
 */
package com.pelnefen.game

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.mgc.leto.game.base.be.IVideoAdListener
import com.mgc.leto.game.base.be.bean.AdConfig
import com.mgc.leto.game.base.be.bean.AdInfo
import com.pelnefen.game.ad.toutiao.ToutiaoFullVideoAD
import com.pelnefen.game.base.util.image.CircleBorderTransformation
import com.pelnefen.game.base.util.image.RoundedBorderTransformation
import com.pelnefen.game.base.util.image.RoundedCornerTransformation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LibraryPartsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Wraps a solid red bitmap in a resource from Glide's bitmap pool and returns the transformed
     * bitmap; the target size defaults to the source size.
     */
    private fun transform(transformation: Transformation<Bitmap>, width: Int, height: Int, outWidth: Int = width, outHeight: Int = height): Bitmap {
        val source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        return transformation.transform(context, BitmapResource.obtain(source, Glide.get(context).bitmapPool)!!, outWidth, outHeight).get()
    }

    /**
     * The key's cache bytes are hashed with SHA-256, and the result is a list so assertEquals
     * compares contents rather than array identity.
     */
    private fun diskKey(key: Key) = MessageDigest.getInstance("SHA-256").also { key.updateDiskCacheKey(it) }.digest().toList()

    @Test
    fun circleIsTheShorterEdgeLessHalfTheBorderWithTransparentCorners() {
        val circle = transform(CircleBorderTransformation(context, 4, Color.BLUE), 200, 300)
        // The border is given in dp and scaled by density, and half of it comes off the shorter
        // edge of 200; at density 1 the side is 198.
        val side = (200 - 4 * Resources.getSystem().displayMetrics.density / 2).toInt()
        assertEquals(side to side, circle.width to circle.height)
        // A corner pixel outside the circle must be transparent, while the centre keeps the source
        // colour.
        assertEquals(Color.TRANSPARENT, circle.getPixel(0, 0))
        assertEquals(Color.RED, circle.getPixel(side / 2, side / 2))
    }

    @Test
    fun roundedBorderIsTheCropLessTwiceTheBorder() {
        val rounded = transform(RoundedBorderTransformation(context, 10f, 4, Color.BLUE), 500, 500)
        // The border is taken off both sides: 500 − 2 × 4 = 492.
        assertEquals(492 to 492, rounded.width to rounded.height)
    }

    @Test
    fun onlyCornersFlaggedTrueAreRounded() {
        // Only the first flag is true, and the pixels below show that only the top-left corner is
        // rounded.
        val transformation = RoundedCornerTransformation(context, 20f).apply { setSquareCorners(true, false, false, false) }
        val result = transform(transformation, 200, 100)
        assertEquals(Color.TRANSPARENT, result.getPixel(0, 0))
        assertEquals(Color.RED, result.getPixel(199, 0))
        assertEquals(Color.RED, result.getPixel(0, 99))
    }

    @Test
    fun squareTargetCropsTheShorterEdgeAndReuseDrawsTheSame() {
        val corner = RoundedCornerTransformation(context, 20f).apply { setSquareCorners(true, true, true, true) }
        // A 100×200 source with a 100×100 target is cropped to a 100 square.
        assertEquals(100 to 100, transform(corner, 100, 200, 100, 100).let { it.width to it.height })
        // The same crop with a border of 4 on each side gives 100 − 8 = 92.
        assertEquals(92 to 92, transform(RoundedBorderTransformation(context, 10f, 4, Color.BLUE), 100, 200, 100, 100).let { it.width to it.height })
        // Running the transformation twice on equal input must draw identical pixels, so no state
        // from the first run changes the second.
        assertTrue(transform(corner, 400, 200, 200, 100).sameAs(transform(corner, 400, 200, 200, 100)))
    }

    @Test
    fun cacheKeysFollowTheSettingsAndStayAfterUse() {
        // For each kind, one instance is used, one is equal but never used, and one differs in a
        // single setting.
        for ((used, same, other) in listOf(
            Triple(CircleBorderTransformation(context, 4, Color.BLUE), CircleBorderTransformation(context, 4, Color.BLUE), CircleBorderTransformation(context, 4, Color.RED)),
            Triple(RoundedBorderTransformation(context, 10f, 4, Color.BLUE), RoundedBorderTransformation(context, 10f, 4, Color.BLUE), RoundedBorderTransformation(context, 10f, 2, Color.BLUE)),
            Triple(RoundedCornerTransformation(context, 20f), RoundedCornerTransformation(context, 20f), RoundedCornerTransformation(context, 10f)))) {
            // The used instance is run first, so the checks below show that transform() leaves its
            // equality and cache key unchanged.
            transform(used, 400, 200, 200, 100)
            assertEquals(same, used)
            assertEquals(same.hashCode(), used.hashCode())
            assertEquals(diskKey(same), diskKey(used))
            assertNotEquals(other, used)
            assertNotEquals(diskKey(other), diskKey(used))
        }
    }

    private val calls = mutableListOf<String>()
    /**
     * The proxy records each callback's name, plus whether playback reached its end for
     * onVideoComplete; returning null suits these callbacks.
     */
    private val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IVideoAdListener::class.java)) { _, method, args ->
        calls += method.name + if (method.name == "onVideoComplete") " playEnd=" + (args[0] as AdInfo).isVideoPlayEnd else ""
        null
    } as IVideoAdListener

    private fun loadAd(codeId: String) = Robolectric.buildActivity(Activity::class.java).setup().get().let {
        ToutiaoFullVideoAD(it, FrameLayout(it), AdConfig(codeId, 0), 1, listener).apply {
            load()
            // Idling delivers the load result to the listener before the ad is shown.
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun loadedVideoAdShowsOnceToItsEnd() {
        val ad = loadAd("full-video-1")
        ad.show()
        ad.show()
        // The second show adds no callbacks, so the ad plays only once.
        assertEquals(listOf("onAdLoaded", "onPresent", "onVideoStart", "onVideoComplete playEnd=true", "onDismissed"), calls)
    }

    @Test
    fun failedLoadIsReported() {
        loadAd("").show()
        // An empty code id fails the load, and show() afterwards adds no callbacks.
        assertEquals(listOf("onFailed"), calls)
    }
}
