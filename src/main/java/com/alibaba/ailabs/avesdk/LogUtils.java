/*
 * Wraps android.util.Log under the tag VISION and prefixes each message with the thread name and
 * the caller's file, method and line. Messages are dropped when logging is disabled or when
 * DEBUGGABLE is below the method's threshold: v needs 5, d 4, i 3, w 2 and e 1. The level and the
 * enable flag are static, so one setting applies to every caller.
 */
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
    // Index 0 is getClassMsg itself and index 1 the logging method, so index 2 is the code that
    // called v, d, i, w, e or lw.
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
    // Levels outside 1 to 5 are ignored and the current level stays. At 5 every method logs; at 1
    // only e does.
    if(level > 0 && level <= 5) {
      DEBUGGABLE = level;
    }
  }

  public static boolean isEnable() {
    return sLogEnable;
  }

  public static void v(String msg) {
    if(DEBUGGABLE >= 5 && sLogEnable) {
      Log.v(TAG, Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void v(String identifier, String msg) {
    if(DEBUGGABLE >= 5 && sLogEnable) {
      Log.v(TAG, identifier + " " + Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void d(String msg) {
    if(DEBUGGABLE >= 4 && sLogEnable) {
      Log.d(TAG, Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void d(String identifier, String msg) {
    if(DEBUGGABLE >= 4 && sLogEnable) {
      Log.d(TAG, identifier + " " + Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void i(String msg) {
    if(DEBUGGABLE >= 3 && sLogEnable) {
      Log.i(TAG, Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void i(String identifier, String msg) {
    if(DEBUGGABLE >= 3 && sLogEnable) {
      Log.i(TAG, identifier + " " + Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void w(String msg) {
    if(DEBUGGABLE >= 2 && sLogEnable) {
      Log.w(TAG, Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void w(String identifier, String msg) {
    if(DEBUGGABLE >= 2 && sLogEnable) {
      Log.w(TAG, identifier + " " + Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void e(String msg) {
    if(DEBUGGABLE >= 1 && sLogEnable) {
      Log.e(TAG, Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void e(String identifier, String msg) {
    if(DEBUGGABLE >= 1 && sLogEnable) {
      Log.e(TAG, identifier + " " + Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }

  public static void lw(String msg) {
    // The counter advances only on calls that pass the level and enable checks, because of
    // short-circuiting. Only calls 1, 31, 61 and so on are logged, so one warning in thirty
    // appears.
    if(DEBUGGABLE >= 2 && sLogEnable && mLogDropCount++ % 30L == 0L) {
      Log.w(TAG, Thread.currentThread().getName() + ":" + getClassMsg() + msg);
    }

  }
}
