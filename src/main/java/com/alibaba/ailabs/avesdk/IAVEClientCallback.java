/*
 * Single-method callback that reports each client event as a String.
 */
package com.alibaba.ailabs.avesdk;

public interface IAVEClientCallback {
  void eventCallback(String event);
}
