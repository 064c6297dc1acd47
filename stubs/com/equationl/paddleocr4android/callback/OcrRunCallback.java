// Stand-in for PaddleOCR4Android's OcrRunCallback (not served): the outcome of reading a picture.
package com.equationl.paddleocr4android.callback;

import com.equationl.paddleocr4android.bean.OcrResult;

public interface OcrRunCallback {

    void onSuccess(OcrResult result);

    void onFail(Throwable e);
}
