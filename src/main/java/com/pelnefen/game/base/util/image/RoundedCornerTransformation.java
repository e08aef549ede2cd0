/*
 * Glide transformation that crops a source bitmap to the target's aspect ratio, fills it as a
 * rounded rectangle through a centred shader, then repaints chosen corners as plain squares with
 * the same shader. setSquareCorners picks which corners are repainted. The radius and the four
 * flags together define equality, hashing and the disk cache key. The output is in source pixels
 * and is not resized to outWidth by outHeight.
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

/**
 * 圆角矩形图片，每个角可单独设置是否为圆角
 */
public class RoundedCornerTransformation implements Transformation<Bitmap> {
    private static final String classId = "com.pelnefen.game.base.util.a.c";
    private static final byte[] classIdBytes = RoundedCornerTransformation.class.getName().getBytes(Key.CHARSET);

    /**
     * Fetched once in the constructor; it supplies the result bitmap and takes it back through the
     * returned resource.
     */
    private BitmapPool bitmapPool;

    /**
     * 圆角半径
     */
    private float radius;

    /**
     * All four flags start false, so until setSquareCorners is called every corner is repainted
     * and the output has no rounded corner.
     */
    private boolean squareTopLeft;
    private boolean squareTopRight;
    private boolean squareBottomRight;
    private boolean squareBottomLeft;

    public RoundedCornerTransformation(Context context, float radius) {
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    /**
     * Sets the corner flags; a corner whose flag is false is drawn square instead of rounded.
     * @param topLeft flag for the top left corner.
     * @param topRight flag for the top right corner.
     * @param bottomLeft flag for the bottom left corner.
     * @param bottomRight flag for the bottom right corner.
     */
    public void setSquareCorners(boolean topLeft,
                                 boolean topRight,
                                 boolean bottomLeft,
                                 boolean bottomRight) {
        this.squareTopLeft = topLeft;
        this.squareTopRight = topRight;
        this.squareBottomLeft = bottomLeft;
        this.squareBottomRight = bottomRight;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornerTransformation) {
            RoundedCornerTransformation other = (RoundedCornerTransformation) o;
            return other.radius == radius
                    && other.squareTopLeft == squareTopLeft
                    && other.squareTopRight == squareTopRight
                    && other.squareBottomRight == squareBottomRight
                    && other.squareBottomLeft == squareBottomLeft;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each flag adds a fixed power of ten and the radius is truncated to int. For radius 8.5
        // with only the top left flag set, the sum is classId's hash plus 800000 plus 10000. Equal
        // instances still hash alike, because equal radii truncate alike.
        return (classId.hashCode()) + (int) radius * 100000 +
                (squareTopLeft?1:0) * 10000 + (squareTopRight?1:0) * 1000 +
                (squareBottomLeft?1:0) * 100 + (squareBottomRight?1:0) * 10;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();
        int newWidth;
        int newHeight;
        // The crop is the largest box with the target's aspect ratio that fits the source. A 400
        // by 150 source with a 200 by 100 target first gets height 200, which overflows, so it
        // becomes 300 by 150.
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
            // A 600 by 400 source with a 100 by 200 target keeps height 400 and gets width 200;
            // the branch below runs only when the source is too narrow.
            newHeight = bitmap.getHeight();
            newWidth = (int) ((float) bitmap.getHeight() * ratio);
            if (newWidth > bitmap.getWidth()) {
                newWidth = bitmap.getWidth();
                newHeight = (int) ((float) bitmap.getWidth() * ((float) outHeight / (float) outWidth));
            }
        } else {
            // For a square target, both sides take the source's shorter edge.
            newWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());
            newHeight = newWidth;
        }

        // The radius is converted from target pixels to source pixels. For example, radius 10 with
        // newHeight 500 and outHeight 100 becomes 50. The field keeps the target-pixel radius.
        float radius = this.radius * newHeight / outHeight;

        Bitmap result = bitmapPool.get(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The offsets centre the crop in the source. For a 400 by 300 source and a 400 by 200
        // crop, dx is 0 and dy is 50, so the shader is shifted up by 50 and the middle band is
        // used.
        int dx = (bitmap.getWidth() - newWidth) / 2;
        int dy = (bitmap.getHeight() - newHeight) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The rounded rectangle covers the whole bitmap, leaving only the four corner arcs
        // transparent.
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        if (!squareTopLeft) {
            // Each patch is a radius by radius square painted with the same shader, so the image
            // continues into the corner and hides the arc. With a 500 by 500 result and radius 50,
            // the top right patch spans x 450 to 500 and y 0 to 50.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!squareTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }

        if (!squareBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (!squareBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The radius and flags are appended as text after classId. For example, radius 8.0 adds
        // "8.0" followed by four "true" or "false" words in the order top left, top right, bottom
        // left, bottom right.
        String radiusData = classId + radius + squareTopLeft + squareTopRight + squareBottomLeft + squareBottomRight;
        messageDigest.update(radiusData.getBytes(Key.CHARSET));
    }
}
