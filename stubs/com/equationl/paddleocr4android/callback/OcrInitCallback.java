// Stand-in for PaddleOCR4Android's OcrInitCallback (not served): the outcome of loading the engine.
package com.equationl.paddleocr4android.callback;

public interface OcrInitCallback {

    void onSuccess();

    void onFail(Throwable e);
}
