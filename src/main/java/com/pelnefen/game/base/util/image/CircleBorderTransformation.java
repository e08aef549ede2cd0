/*
 * Glide bitmap transformation that crops the centre of a bitmap to a square, paints it as a circle
 * through a shader and strokes a coloured ring on top. The border width is scaled from dp to
 * pixels once in the constructor. That width and the colour drive equals, hashCode and the disk
 * cache key, so Glide treats instances with equal settings as the same transformation.
 */
package com.pelnefen.game.base.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * 将图片裁剪成带边框的圆形
 */
public class CircleBorderTransformation extends BitmapTransformation {
    private static final String classId = "com.pelnefen.game.base.util.a.b";
    private static final byte[] classIdBytes = CircleBorderTransformation.class.getName().getBytes(Key.CHARSET);
    private Paint borderPaint;
    private float borderWidth;

    public CircleBorderTransformation(Context context, int borderWidth, int borderColor) {
        // Scaled by the system display density; for example, 2 at density 3 becomes a 6 pixel
        // stroke.
        this.borderWidth = borderWidth * Resources.getSystem().getDisplayMetrics().density;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
    }

    /**
     * 转换成圆形图片
     */
    private Bitmap createCircleBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // The side is the shorter source edge minus half the border, truncated. A 200 by 300
        // source with a 4 pixel border gives size 198, x 1 and y 51, so the square comes from the
        // centre.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - borderWidth / 2);
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // A pooled bitmap of the right size is reused when one is free; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if(borderPaint != null) {
            // The ring's radius is cut by half the stroke so the stroke stays inside the bitmap:
            // with size 198 and border 4 it is centred at 97 and spans 95 to 99.
            canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
        }
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result size depends only on the source and the
        // border.
        return createCircleBitmap(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The class name, border width and colour feed the disk cache key.
        messageDigest.update(classIdBytes);
        messageDigest.update((borderWidth + "," + borderPaint.getColor()).getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CircleBorderTransformation
                && ((CircleBorderTransformation) obj).borderWidth == borderWidth
                && ((CircleBorderTransformation) obj).borderPaint.getColor() == borderPaint.getColor();
    }

    @Override
    public int hashCode() {
        // classId only adds a constant to the hash, so equal width and colour still give equal
        // hashes, matching equals.
        return Objects.hash(classId, borderWidth, borderPaint.getColor());
    }
}
