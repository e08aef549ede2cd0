/*
 * Glide transformation that crops a source bitmap to the aspect ratio of the requested target and
 * shrinks the crop by the border on each side. It then fills the crop as a rounded rectangle
 * through a centred shader and strokes a coloured rounded border over it. The output is measured
 * in source pixels and is not resized to outWidth by outHeight. Radius, border width and colour
 * together define equality, hashing and the disk cache key.
 */
package com.pelnefen.game.base.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * 包含边框的圆角矩形图片
 */
public class RoundedBorderTransformation implements Transformation<Bitmap> {
    private static final String classId = "com.pelnefen.game.base.util.a.d";
    private static final byte[] classIdBytes = RoundedBorderTransformation.class.getName().getBytes(Key.CHARSET);
    private BitmapPool bitmapPool;
    /**
     * Used directly as a pixel stroke width, with no density scaling.
     */
    private int borderWidth;
    private Paint borderPaint;
    private float radius;

    public RoundedBorderTransformation(Context context, float radius, int borderWidth, int borderColor) {
        // The pool is fetched once here and used both to obtain the result bitmap and to recycle
        // it through the returned resource.
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        this.borderWidth = borderWidth;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedBorderTransformation) {
            RoundedBorderTransformation other = (RoundedBorderTransformation) o;
            return other.radius == radius && other.borderWidth == borderWidth
                    && other.borderPaint.getColor() == borderPaint.getColor();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(classId, radius, borderWidth, borderPaint.getColor());
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();
        int newWidth;
        int newHeight;
        // The crop is the largest box with the target's aspect ratio that fits the source. A 400
        // by 300 source with a 200 by 100 target gives 400 by 200. A 400 by 150 source would
        // overflow in height, so the crop becomes 300 by 150.
        if (outWidth > outHeight) {
            // landscape
            float ratio = (float) outHeight / (float) outWidth;
            newWidth = bitmap.getWidth();
            newHeight = (int) ((float) bitmap.getWidth() * ratio);
            if (newHeight > bitmap.getHeight()) {
                newHeight = bitmap.getHeight();
                newWidth = (int) ((float) bitmap.getHeight() * ((float) outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            // portrait
            float ratio = (float) outWidth / (float) outHeight;
            newHeight = bitmap.getHeight();
            newWidth = (int) ((float) bitmap.getHeight() * ratio);
            if (newWidth > bitmap.getWidth()) {
                newWidth = bitmap.getWidth();
                newHeight = (int) ((float) bitmap.getWidth() * ((float) outHeight / (float) outWidth));
            }
        } else {
            // A square target takes the shorter source edge for both sides.
            newWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());
            newHeight = newWidth;
        }

        int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int r = borderWidth / 2;
        // The result is smaller than the crop by twice the border; for example, a 400 by 200 crop
        // with a 4 pixel border gives 392 by 192. Each side of the crop must exceed twice the
        // border, since a zero or negative size makes createBitmap throw.
        int w = newWidth - borderWidth * 2;
        int h = newHeight - borderWidth * 2;
        // The radius is converted from target pixels to source pixels by newHeight/outHeight; the
        // field keeps the target-pixel radius.
        float radius = this.radius * newHeight / outHeight;
        Bitmap result = bitmapPool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // These offsets centre the result inside the source; shifting the shader by their negation
        // makes result pixel (0,0) sample source pixel (dx,dy).
        int dx = (bitmap.getWidth() - w) / 2;
        int dy = (bitmap.getHeight() - h) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(borderWidth, borderWidth, (float) canvas.getWidth() - borderWidth / 2, (float) canvas.getHeight() - borderWidth / 2);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // The border rectangle is inset by half the stroke width, using integer division, so a
        // stroke centred on its edge runs along the bitmap's edge; a 5 pixel border gives an inset
        // of 2.
        rectF = new RectF(borderWidth / 2, borderWidth / 2, (float) canvas.getWidth() - borderWidth / 2, (float) canvas.getHeight() - borderWidth / 2);
        canvas.drawRoundRect(rectF, radius, radius, borderPaint);

        // Wrapping with the pool lets Glide return the bitmap to the pool when the resource is
        // released.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The class name, radius, border width and colour feed the disk cache key.
        messageDigest.update(classIdBytes);
        messageDigest.update((radius + "," + borderWidth + "," + borderPaint.getColor()).getBytes(Key.CHARSET));
    }
}
