// Stand-in for PaddleOCR4Android's CpuPowerMode (not served): how many CPU cores the engine may use.
package com.equationl.paddleocr4android;

public enum CpuPowerMode {
    LITE_POWER_FULL
}
