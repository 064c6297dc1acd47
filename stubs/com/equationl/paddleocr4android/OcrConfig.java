// Stand-in for PaddleOCR4Android's OcrConfig (not served): the model files and passes the engine is
// set up with, which the stand-in engine (OCR) does not read.
package com.equationl.paddleocr4android;

public class OcrConfig {

    /**
     * Setters store nothing, unlike the library's.
     */
    public void setModelPath(String modelPath) {
    }

    public void setClsModelFilename(String clsModelFilename) {
    }

    public void setDetModelFilename(String detModelFilename) {
    }

    public void setRecModelFilename(String recModelFilename) {
    }

    public void setRunDet(boolean runDet) {
    }

    public void setRunCls(boolean runCls) {
    }

    public void setRunRec(boolean runRec) {
    }

    public void setCpuPowerMode(CpuPowerMode cpuPowerMode) {
    }
}
