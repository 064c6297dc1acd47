/*
 * Single-method callback that hands camera data over as a byte array.
 */
package com.alibaba.ailabs.avesdk;

public interface IAVECameraDataCallback {
  void eventCallback(byte[] data);
}
