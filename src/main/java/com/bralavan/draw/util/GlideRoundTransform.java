/*
 * Glide transformation that center-crops to the requested size, paints the result as a rounded
 * rectangle through a bitmap shader, and optionally strokes a border on the same rectangle.
 * equals, hashCode and updateDiskCacheKey all use radius, color and width, so instances with the
 * same three values share Glide cache entries and instances that differ in any of them do not.
 */
package com.bralavan.draw.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 圆角图片（居中裁剪），可带描边；圆角为边长一半时即为圆形
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.bralavan.draw.util.GlideRoundTransform";
    private final int radius;
    private final int borderColor;
    private final int borderWidth;

    public GlideRoundTransform(Context context, int radius, String borderColor, int borderWidth) {
        this.radius = radius;
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // text it can't parse, so a bad color fails here at construction.
        this.borderColor = Color.parseColor(borderColor);
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // The output comes from Glide's pool as ARGB_8888 with alpha, so corners outside the
        // rounded shape stay transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The half-width inset keeps the stroke, which is centered on the path, inside the bitmap;
        // e.g. width 4 gives a rectangle from 2 to size minus 2, and width 0 lets the image fill
        // the whole bitmap.
        float inset = borderWidth / 2f;
        RectF rect = new RectF(inset, inset, source.getWidth() - inset, source.getHeight() - inset);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            border.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        // Detaches the canvas from the result before it is handed back.
        canvas.setBitmap(null);
        // centerCrop can hand back the input itself; only a crop made here is put back into the
        // pool, never the input.
        if (source != toTransform) {
            pool.put(source);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideRoundTransform)) {
            return false;
        }
        GlideRoundTransform other = (GlideRoundTransform) o;
        return radius == other.radius && borderColor == other.borderColor && borderWidth == other.borderWidth;
    }

    @Override
    public int hashCode() {
        return (ID + radius + "/" + borderColor + "/" + borderWidth).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "/" + borderColor + "/" + borderWidth).getBytes(StandardCharsets.UTF_8));
    }
}
