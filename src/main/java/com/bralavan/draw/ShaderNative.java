package com.bralavan.draw;

import android.graphics.Bitmap;

/**
 * Stand-in for the JNI bridge to the native OpenGL brush renderer, which is not rebuilt here: it keeps the
 * paint colour and texture the renderer would be given (also before any board exists), and
 * widget.WhiteboardTextureView stamps its strokes with them through android.graphics.
 */
public class ShaderNative {
    // 画笔颜色 ARGB、纹理、粗细(px)、outType 0 画 1 擦除
    public static int paintColor = 0xff000000;
    public static Bitmap paintTexture;
    public static float paintWidth = 15;
    public static int outType;

    public static void glPaintColor(float a, float r, float g, float b) {
        paintColor = Math.round(a * 255) << 24 | Math.round(r * 255) << 16 | Math.round(g * 255) << 8 | Math.round(b * 255);
    }

    public static void glSetPaintTexture(Bitmap texture, boolean isRotate, float brushWidth, int type) {
        paintTexture = texture;
        paintWidth = brushWidth;
        outType = type;
    }
}
