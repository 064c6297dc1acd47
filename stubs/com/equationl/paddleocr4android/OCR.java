// Stand-in for PaddleOCR4Android's OCR engine (not served; the Paddle-Lite engine and its models can't
// be had here): it initialises with the config it is given, and reads no text from any picture.
package com.equationl.paddleocr4android;

import android.content.Context;
import android.graphics.Bitmap;

import com.equationl.paddleocr4android.bean.OcrResult;
import com.equationl.paddleocr4android.callback.OcrInitCallback;
import com.equationl.paddleocr4android.callback.OcrRunCallback;

import java.util.ArrayList;

public class OCR {

    private OcrConfig config;

    public OCR(Context context) {
    }

    public void initModel(OcrConfig config, OcrInitCallback callback) {
        this.config = config;
        callback.onSuccess();
    }

    public void run(Bitmap bitmap, OcrRunCallback callback) {
        if (config == null) {
            callback.onFail(new IllegalStateException("model not initialised"));
            return;
        }
        callback.onSuccess(new OcrResult(new ArrayList<>()));
    }

    public void releaseModel() {
        config = null;
    }
}
