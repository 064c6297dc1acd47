// Stand-in for PaddleOCR4Android's OcrResult (not served): the text regions found in a picture.
package com.equationl.paddleocr4android.bean;

import com.equationl.paddleocr4android.Util.paddle.OcrResultModel;

import java.util.ArrayList;

public class OcrResult {

    private final ArrayList<OcrResultModel> outputRawResult;

    public OcrResult(ArrayList<OcrResultModel> outputRawResult) {
        this.outputRawResult = outputRawResult;
    }

    public ArrayList<OcrResultModel> getOutputRawResult() {
        return outputRawResult;
    }
}
