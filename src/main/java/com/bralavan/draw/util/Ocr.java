/*
 * Wraps a PaddleOCR model to decide whether a bitmap contains Chinese text. init loads the
 * detection, classification and recognition models once, along with a character label table from
 * assets. run recognises text, builds a string from the characters of confident results through
 * the label table, and tells the success listener whether the image counts as empty. The model and
 * labels live in static fields shared by all callers, so init must run before run. release frees
 * the model so that a later init can load it again.
 */
package com.bralavan.draw.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.equationl.paddleocr4android.CpuPowerMode;
import com.equationl.paddleocr4android.OCR;
import com.equationl.paddleocr4android.OcrConfig;
import com.equationl.paddleocr4android.Util.paddle.OcrResultModel;
import com.equationl.paddleocr4android.bean.OcrResult;
import com.equationl.paddleocr4android.callback.OcrInitCallback;
import com.equationl.paddleocr4android.callback.OcrRunCallback;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

public class Ocr {
    private static final String TAG = "Ocr";
    /**
     * Null until init runs, and set back to null by a failed model load or by release, which lets
     * the next init try again. run treats null as a failure.
     */
    private static OCR ocr;
    private static onRunSuccessListener onRunSuccessListener;
    private static onRunFailListener onRunFailListener;

    /**
     * Maps a recognised word index to its character. Index 0 is a placeholder, indices from 1
     * follow the lines of the label file, and a single space is appended last.
     */
    private static Vector<String> wordLabels = new Vector<>();

    public static void init(Context context) {
        if (ocr != null) {
            return;
        }
        OcrConfig config = new OcrConfig();
        config.setModelPath("models/ch_PP-OCRv2");
        config.setClsModelFilename("cls.nb");
        config.setDetModelFilename("det_db.nb");
        config.setRecModelFilename("rec_crnn.nb");

        config.setRunDet(true);
        config.setRunCls(true);
        config.setRunRec(true);
        config.setCpuPowerMode(CpuPowerMode.LITE_POWER_FULL);

        ocr = new OCR(context);

        ocr.initModel(config, new OcrInitCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess: 初始化成功");
            }

            @Override
            public void onFail(Throwable e) {
                Log.e(TAG, "onFail: 初始化失败", e);
                ocr = null;
            }
        });

        // The labels are loaded whatever the model-load callback reports.
        boolean loadLabelSuccess = loadLabel(context, "labels/ppocr_keys_v1.txt");
        Log.d(TAG, "loadLabelSuccess:" + loadLabelSuccess);
    }

    public static void run(Bitmap img, onRunSuccessListener listener, onRunFailListener failListener) {
        onRunSuccessListener = listener;
        onRunFailListener = failListener;

        // On this path failListener is called directly, so it must be non-null.
        if (ocr == null || img == null) {
            failListener.onFailed();
            return;
        }

        ocr.run(img, new OcrRunCallback() {
            @Override
            public void onSuccess(OcrResult result) {
                if (listener != null) {
                    //合并识别结果
                    StringBuilder strSB = new StringBuilder();

                    // Results with a classifier confidence of 0.8 or lower are dropped entirely:
                    // 0.8 is skipped and 0.81 is kept. The characters of the remaining results are
                    // joined in output order with no separator.
                    for (OcrResultModel res : result.getOutputRawResult()) {
                        //置信度不高于0.8，不要
                        if (res.getClsConfidence() <= 0.8) {
                            continue;
                        }

                        for (Integer index : res.getWordIndex()) {
                            strSB.append(getWord(index));
                        }
                    }

                    // The boolean passed on means "empty". One ideograph mixed with Latin letters
                    // counts 1 and reports true, while two ideographs count 2 and report false.
                    Log.d(TAG, "word str: " + strSB.toString());

                    //识别到有两个以上的中文字，就算有内容。没有检测到字，就算没有内容
                    listener.onSuccess(countChineseCharacters(strSB.toString()) < 2);
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (failListener != null) {
                    failListener.onFailed();
                }
            }
        });
    }

    public static void release() {
        if (ocr != null) {
            ocr.releaseModel();
            ocr = null;
        }
    }

    /**
     * Load label from assets
     */
    public static boolean loadLabel(Context context, String filePath) {
        // Clearing first lets loadLabel run again without duplicating entries. The placeholder
        // shifts the file's lines so they start at index 1.
        wordLabels.clear();
        wordLabels.add("black");
        String content;
        try {
            InputStream assetsInputStream = context.getAssets().open(filePath);
            // The whole file is read in one call sized by available() and decoded with the
            // platform default charset. Lines are split on "\n" only.
            int available = assetsInputStream.available();
            byte[] lines = new byte[available];
            assetsInputStream.read(lines);
            assetsInputStream.close();
            content = new String(lines);
            wordLabels.addAll(Arrays.asList(content.split("\n")));
            wordLabels.add(" ");
            Log.d(TAG, "Word label size: " + wordLabels.size());
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
            // After a failure wordLabels holds only the placeholder.
            return false;
        }
        return true;
    }

    public interface onRunSuccessListener {
        /**
         * empty is true when fewer than two Chinese characters were recognised.
         */
        void onSuccess(Boolean empty);
    }

    public interface onRunFailListener {
        void onFailed();
    }

    public static String getWord(Integer index) {
        // Vector.get throws for an index outside the table, for example any index above 0 after a
        // failed label load. That exception propagates out of the success callback in run.
        return wordLabels.get(index);
    }

    //统计中文字符数量
    public static int countChineseCharacters(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // The range 0x4E00 to 0x9FA5 spans the CJK Unified Ideographs up to U+9FA5, so digits,
            // Latin letters, CJK punctuation and ideographs outside that range are not counted.
            if (ch >= 0x4E00 && ch <= 0x9FA5) {
                count++;
            }
        }
        return count;
    }
}
