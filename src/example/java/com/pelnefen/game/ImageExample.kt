/*
 * Runs each of the three border and corner transformations on a solid green 400x300 ARGB bitmap,
 * using Robolectric's native graphics, and prints the size each one returns. Each source is
 * wrapped as a resource from Glide's bitmap pool and transformed for a 200x100 target, so the
 * output shows how each transformation treats a target smaller than its input.
 */
package com.pelnefen.game

import android.graphics.Bitmap
import android.graphics.Color
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.pelnefen.game.base.util.image.CircleBorderTransformation
import com.pelnefen.game.base.util.image.RoundedBorderTransformation
import com.pelnefen.game.base.util.image.RoundedCornerTransformation
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Applies each image transformation to a 400x300 bitmap through Glide's Transformation API. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageExample {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val pool = Glide.get(context).bitmapPool
        for (transformation in listOf(CircleBorderTransformation(context, 4, Color.WHITE),
            RoundedBorderTransformation(context, 16f, 6, Color.WHITE), RoundedCornerTransformation(context, 16f))) {
            // A new bitmap for each pass gives every transformation the same input, whatever the
            // previous pass did with its own source.
            val source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
            val result = transformation.transform(context, BitmapResource.obtain(source, pool)!!, 200, 100).get()
            println("${transformation.javaClass.simpleName}: 400x300 -> ${result.width}x${result.height}")
        }
    }
}
