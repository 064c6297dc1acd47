/*
 * Mutable holder that groups what one camera stream is configured with: a camera index string, a
 * width and a height, the ImageReader and an ExecutorService. The constructor sets every field,
 * and each setter replaces one field. No method here opens a camera, reads frames or uses the
 * executor.
 */
package com.alibaba.ailabs.avesdk;

import android.media.ImageReader;

import java.util.concurrent.ExecutorService;

public class AVECameraHandler {
    /**
     * Kept as a String and returned exactly as given; nothing here parses or checks it.
     */
    private String cameraIndex;
    private int width;
    private int height;
    /**
     * Stored by reference; this class never closes it, so whoever created the reader still owns
     * its lifetime.
     */
    private ImageReader imageReader;
    /**
     * Held as passed in; nothing here submits work to it or shuts it down, so whoever supplied it
     * must manage its shutdown.
     */
    private ExecutorService singleThreadExecutor;

    public AVECameraHandler(String cameraIndex, int width, int height, ImageReader imageReader, ExecutorService singleThreadExecutor) {
        this.cameraIndex = cameraIndex;
        this.width = width;
        this.height = height;
        this.imageReader = imageReader;
        this.singleThreadExecutor = singleThreadExecutor;
    }

    public String getCameraIndex() {
        return cameraIndex;
    }

    public void setCameraIndex(String cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ImageReader getImageReader() {
        return imageReader;
    }

    public void setImageReader(ImageReader imageReader) {
        this.imageReader = imageReader;
    }

    public ExecutorService getSingleThreadExecutor() {
        return singleThreadExecutor;
    }

    public void setSingleThreadExecutor(ExecutorService singleThreadExecutor) {
        this.singleThreadExecutor = singleThreadExecutor;
    }
}
