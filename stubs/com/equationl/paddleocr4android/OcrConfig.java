// Stand-in for PaddleOCR4Android's OcrConfig (not served): the model files and passes the engine is
// set up with.
package com.equationl.paddleocr4android;

public class OcrConfig {

    private String modelPath;
    private String clsModelFilename;
    private String detModelFilename;
    private String recModelFilename;
    private boolean runDet;
    private boolean runCls;
    private boolean runRec;
    private CpuPowerMode cpuPowerMode;

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public void setClsModelFilename(String clsModelFilename) {
        this.clsModelFilename = clsModelFilename;
    }

    public void setDetModelFilename(String detModelFilename) {
        this.detModelFilename = detModelFilename;
    }

    public void setRecModelFilename(String recModelFilename) {
        this.recModelFilename = recModelFilename;
    }

    public void setRunDet(boolean runDet) {
        this.runDet = runDet;
    }

    public void setRunCls(boolean runCls) {
        this.runCls = runCls;
    }

    public void setRunRec(boolean runRec) {
        this.runRec = runRec;
    }

    public void setCpuPowerMode(CpuPowerMode cpuPowerMode) {
        this.cpuPowerMode = cpuPowerMode;
    }
}
