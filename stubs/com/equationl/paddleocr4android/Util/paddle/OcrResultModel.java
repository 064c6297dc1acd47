// Stand-in for PaddleOCR4Android's OcrResultModel (not served): one text region, its classifier
// confidence and the indexes of its characters in the label list.
package com.equationl.paddleocr4android.Util.paddle;

import java.util.ArrayList;
import java.util.List;

public class OcrResultModel {

    private float clsConfidence;
    private final List<Integer> wordIndex = new ArrayList<>();

    public float getClsConfidence() {
        return clsConfidence;
    }

    public List<Integer> getWordIndex() {
        return wordIndex;
    }
}
