package com.alibaba.ailabs.avesdk;

import android.util.Log;

public class LogUtils {
  public static final String TAG = "VISION";
  public static final String GLOG_TAG = "AVE";
  public static int DEBUGGABLE = 5;
  private static boolean sLogEnable = true;
  private static long mLogDropCount = 0L;

  public LogUtils() {
  }

  private static String getClassMsg() {
    Throwable ex = new Throwable();
    StackTraceElement[] stackElements = ex.fillInStackTrace().getStackTrace();
    StackTraceElement caller = stackElements[2];
    String fileName = caller.getFileName();
    String methodName = caller.getMethodName();
    String lineNumber = "() :: line " + caller.getLineNumber() + "] --> ";
    StringBuilder builder = new StringBuilder("[");
    builder.append(fileName);
    builder.append(" ");
    builder.append(methodName);
    builder.append(lineNumber);
    return builder.toString();
  }

  public static void enable(boolean enable) {
    sLogEnable = enable;
  }

  public static void setLogLevel(int level) {
    if(level > 0 && level <= 5) {
      DEBUGGABLE = level;
    }
  }

  public static boolean isEnable() {
    return sLogEnable;
  }

  public static void v(String msg) {
    if(DEBUGGABLE >= 5 && sLogEnable) {
      Log.v("VISION", Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void v(String identifier, String msg) {
    if(DEBUGGABLE >= 5 && sLogEnable) {
      Log.v("VISION", identifier + " " + Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void d(String msg) {
    if(DEBUGGABLE >= 4 && sLogEnable) {
      Log.d("VISION", Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void d(String identifier, String msg) {
    if(DEBUGGABLE >= 4 && sLogEnable) {
      Log.d("VISION", identifier + " " + Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void i(String msg) {
    if(DEBUGGABLE >= 3 && sLogEnable) {
      Log.i("VISION", Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void i(String identifier, String msg) {
    if(DEBUGGABLE >= 3 && sLogEnable) {
      Log.i("VISION", identifier + " " + Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void w(String msg) {
    if(DEBUGGABLE >= 2 && sLogEnable) {
      Log.w("VISION", Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void w(String identifier, String msg) {
    if(DEBUGGABLE >= 2 && sLogEnable) {
      Log.w("VISION", identifier + " " + Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void e(String msg) {
    if(DEBUGGABLE >= 1 && sLogEnable) {
      Log.e("VISION", Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void e(String identifier, String msg) {
    if(DEBUGGABLE >= 1 && sLogEnable) {
      Log.e("VISION", identifier + " " + Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void lw(String msg) {
    if(DEBUGGABLE >= 2 && sLogEnable && mLogDropCount++ % 30L == 0L) {
      Log.w("VISION", Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }
}
