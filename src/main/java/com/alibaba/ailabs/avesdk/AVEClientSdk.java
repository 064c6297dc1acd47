/*
 * Builds an AVEClient in service-connect mode and relays its connected and disconnected events to
 * the caller's IACameraCallback, catching and printing any exception the callback throws.
 * releaseAVEService stops such a client once it holds a context.
 */
package com.alibaba.ailabs.avesdk;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.acamera.IACameraCallback;

public class AVEClientSdk {
  private static final String TAG = "AVEClientSdk";

  public static AVEClient getAVEService(String serviceName, IACameraCallback callback) {
    AVEClient mAVEService = new AVEClient();
    // Only the two connection events are forwarded; any other event string reaches this listener
    // and is ignored.
    mAVEService.init(serviceName, callback, new IAVEClientCallback() {
      @Override
      public void eventCallback(String event) {
        if (TextUtils.equals(AVEClientConstant.AVE_CLIENT_CONNECTED, event)) {
          Log.d(TAG, "onServiceConnected");
          try {
            callback.callback(AVEClientConstant.AVE_CLIENT_CONNECTED);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if (TextUtils.equals(AVEClientConstant.AVE_CLIENT_DISCONNECTED, event)) {
          Log.e(TAG, "onServiceDisconnected");
          try {
            callback.callback(AVEClientConstant.AVE_CLIENT_DISCONNECTED);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }, AVEClient.CONNECT_MODE_SERVICE);
    return mAVEService;
  }

  public static void releaseAVEService(AVEClient service) {
    // A null client, or one whose mContext is still null, is left alone, so nothing is stopped.
    if (service != null && service.mContext != null) {
      service.stop(service.mContext);
    }
  }
}
