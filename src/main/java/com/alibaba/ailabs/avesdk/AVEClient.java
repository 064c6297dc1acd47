/*
 * Connects an app to a remote camera and engine service over AIDL, keeps that connection alive,
 * and forwards commands, surfaces and camera frames through it. Callers call init to set the
 * intent action and callbacks, then start, which creates a private handler thread and binds. Most
 * later requests are posted to that thread and run under a lock on AVEClient.class, which every
 * instance in the process shares. Commands, one data callback and one surface are remembered so
 * onServiceConnected can replay them after each rebind, while a 2-second keep-alive loop and a
 * delayed reconnect task rebind whenever the binder is null. stop clears the remembered state,
 * unbinds and ends the handler thread.
 */
package com.alibaba.ailabs.avesdk;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.Surface;

import com.alibaba.ailabs.acamera.IACameraAidlInterface;
import com.alibaba.ailabs.acamera.IACameraCallback;
import com.alibaba.ailabs.aveclientsdk.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AVEClient {
    public static final int CONNECT_MODE_SERVICE = 1;
    /**
     * Shared by all instances: each constructor adds 6, so the first instance moves it from 7 to
     * 13 and the second to 19. restart reads the current value when it builds the client name, so
     * the suffix reflects the latest construction, not necessarily this instance's.
     */
    private static long mAveClientId = 7;
    /**
     * Identifies this client in every V2 and V3 remote call; restart rebuilds it as
     * package:context class:pid:id and stop sets it back to the literal NULL.
     */
    private String mAVEClientName = "NULL";
    private Intent serviceIntent = new Intent();
    private ImageReader mImageReader = null;
    private IACameraAidlInterface mIAveAidlInterface = null;
    private String mServiceName = null;
    private IACameraCallback mCallback = null;
    private IAVEClientCallback mAVEClientCallback = null;
    /**
     * True from the moment restart issues bindService until a disconnect, a reconnect attempt or
     * stop; while it is false, stop only clears the remembered state.
     */
    private boolean isBinded = false;
    private IAVECameraDataCallback mImageReaderDataCallback = null;
    private boolean mImageReaderCallbackEnable = false;
    private ExecutorService mSingleThreadExecutor = null;
    Context mContext = null;
    private int reconnectCount = 0;
    /**
     * Volatile because the polling thread in getEngineState reads it while other threads write it;
     * set true only after onServiceConnected has registered the callback and queued every replay.
     */
    private volatile boolean connectState = false;
    /**
     * Receives the 1024 leading bytes of every frame from both the single reader and all
     * per-camera readers; it is overwritten on each frame and never passed on.
     */
    private byte[] frameHeader = new byte[1024];
    /**
     * Reused for every frame of the single registration, so the callback receives the same array
     * each time and must copy it to keep a frame beyond the call.
     */
    private byte[] frameData = null;
    /**
     * The remembered size, callback and surface are what onServiceConnected replays after a
     * rebind; 0 and null mean there is nothing to replay.
     */
    private int mStoreCameraWidth = 0;
    private int mStoreCameraHeight = 0;
    private IAVECameraDataCallback mStoreCallback = null;
    private Surface mStoreSurface = null;
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;
    private String mServerProviderUri = "content://com.alibaba.ailabs.agui.ave_provider";
    /**
     * Holds commands sent through ioctl(String, String), keyed by command so a later value
     * replaces an earlier one; all of them are replayed on every connect.
     */
    private ConcurrentHashMap<String, String> mStoreCommands = new ConcurrentHashMap<>();
    /**
     * Holds the per-camera registrations handed back to callers;
     * unRegisterCameraDataCallback(AVECameraHandler) removes them again.
     */
    private List<AVECameraHandler> mAVECameraHandlerList = new ArrayList<>();

    /**
     * Handed to the service as the event callback. Events arrive on a binder thread, so each is
     * re-posted to the handler thread before reaching mCallback. Events are dropped while mHandler
     * is null, which is before start or after stop's teardown has run.
     */
    private IACameraCallback bridgeCallback = new IACameraCallback.Stub() {
        @Override
        public void callback(final String eventNotify) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            try {
                                // An exception from the app's callback is printed and swallowed,
                                // so it does not escape the posted task.
                                mCallback.callback(eventNotify);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    };
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Runs on the main thread, as bindService callbacks do by default. It cancels the pending
        // reconnect, sends init and registers the bridge callback, then replays the remembered
        // state. The replayed ioctl, registerCameraDataCallback and setSurface calls only post
        // work, so they run on the handler thread after the binder field has been set here.
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            LogUtils.d(mServiceName + " onServiceConnected --- " + mAVEClientName);
            reconnectCount = 0;
            if (mHandler != null) {
                mHandler.removeCallbacks(mReconnectRunnable);
            }
            try {
                mIAveAidlInterface = IACameraAidlInterface.Stub.asInterface(iBinder);
                mIAveAidlInterface.ioctlV2(mAVEClientName, "init", "GenieMonitor");
                mIAveAidlInterface.registerCallbackV2(mAVEClientName, bridgeCallback);
                // Iterating a ConcurrentHashMap tolerates the handler thread adding keys at the
                // same time; each replayed ioctl puts its own key back with the same value.
                for (String key : mStoreCommands.keySet()) {
                    String value = mStoreCommands.get(key);
                    LogUtils.d("restore cmd = " + key + " value = " + value + " --- " + mAVEClientName);
                    ioctl(key, value);
                }
                if (mStoreCallback != null) {
                    LogUtils.d(
                        "restore cmd = registerCameraDataCallback mStoreCallback = " + mStoreCallback + " --- " + mAVEClientName);
                    // Re-registering closes the old ImageReader and executor and hands the service
                    // a fresh reader surface of the remembered size.
                    registerCameraDataCallback(mStoreCameraWidth, mStoreCameraHeight, mStoreCallback);
                }
                if (mStoreSurface != null) {
                    LogUtils.d("restore cmd = setSurface" + mStoreSurface);
                    setSurface(mStoreSurface);
                }
            } catch (Exception e) {
                // Any failure leaves the binder null and connectState false, so the keep-alive
                // loop, which rebinds whenever the binder is null, tries again within about 2
                // seconds.
                e.printStackTrace();
                mIAveAidlInterface = null;
                LogUtils.e("Panic onServiceConnected failed");
                return;
            }
            connectState = true;
            if (mAVEClientCallback != null) {
                mAVEClientCallback.eventCallback(AVEClientConstant.AVE_CLIENT_CONNECTED);
            } else {
                LogUtils.e("mAVEClientCallback == null --- " + mAVEClientName);
            }
        }

        // Clears the binder under the shared lock so that posted tasks see null and defer, reports
        // the disconnect, then rebinds at once instead of waiting for the keep-alive tick.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.d("onServiceDisconnected --- " + mAVEClientName);
            connectState = false;
            synchronized (AVEClient.class) {
                mIAveAidlInterface = null;
            }

            isBinded = false;
            if (mAVEClientCallback != null) {
                mAVEClientCallback.eventCallback(AVEClientConstant.AVE_CLIENT_DISCONNECTED);
            }
            if (mContext != null) {
                reconnectService(mContext);
            }
        }
    };
    /**
     * Scheduled 2 seconds after each bind attempt that has not yet produced a binder;
     * onServiceConnected and stop remove it.
     */
    private Runnable mReconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (mContext != null) {
                reconnectService(mContext);
            }
        }
    };
    private long mLoopCount = 0;
    private Runnable mConnectKeepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            // Logs only on every fifth tick, about every 10 seconds, because the loop runs every 2
            // seconds until stop.
            if (mLoopCount++ % 5 == 0) {
                LogUtils.d("looping mIAveAidlInterface = " + mIAveAidlInterface);
            }
            // A null binder covers not yet connected, a failed onServiceConnected and a
            // disconnect; each case triggers a rebind.
            if (mIAveAidlInterface == null) {
                reconnectService(mContext);
            }

            // Reposts itself; stop removes it, and once stop's teardown nulls mHandler the chain
            // ends.
            if (mHandler != null) {
                mHandler.postDelayed(mConnectKeepAliveRunnable, 2000);
            }
        }
    };

    public AVEClient() {
        mAveClientId += 6;
    }

    /**
     * Only stores the value; it takes effect at the next restart, when getRemotePackage queries
     * the provider.
     */
    public boolean setServerProviderUri(String Uri) {

        mServerProviderUri = Uri;
        return true;
    }

    /**
     * Asks the content provider at mServerProviderUri for its MIME type and uses that string as
     * the service's package name. If the provider cannot be reached or throws, the default package
     * is kept; if it answers null, null is returned. It reads mContext, which restart sets just
     * before calling it.
     */
    public String getRemotePackage() {
        ContentProviderClient contentProviderClient = null;
        String remotePackageName = "com.alibaba.ailabs.ar.monitor";
        try {
            Uri uri = Uri.parse(mServerProviderUri);
            contentProviderClient = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (contentProviderClient != null) {
                remotePackageName = contentProviderClient.getType(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (contentProviderClient != null) {
                try {
                    // ContentProviderClient.close exists only from API 24 (N); older releases must
                    // use release instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        contentProviderClient.close();
                    } else {
                        contentProviderClient.release();
                    }
                } catch (Throwable e) {

                }
            }
        }
        LogUtils.w("remotePackageName = " + remotePackageName);
        return remotePackageName;
    }

    /**
     * Counts and logs the attempt, then rebinds through restart; the count returns to 0 on
     * connect, start and stop.
     */
    private void reconnectService(Context context) {
        LogUtils.d("reconnectService time " + (reconnectCount++));
        isBinded = false;
        restart(context);
    }

    /**
     * Does its work on the handler thread under the shared lock, so a bind never overlaps a remote
     * call. It returns early without binding when start has not created the handler.
     */
    private void restart(final Context context) {
        if (mHandler == null) {
            LogUtils.w("mHandler == null");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AVEClient.class) {
                    LogUtils.d("build_version : " + context.getString(R.string.build_revision));
                    LogUtils.d("build_time : " + context.getString(R.string.build_time));
                    LogUtils.d("build_host : " + context.getString(R.string.build_host));
                    mContext = context;
                    String remotePackage = getRemotePackage();
                    serviceIntent.setPackage(remotePackage);

                    String selfPackageName = mContext.getPackageName();
                    String contextClsName = mContext.getClass().getSimpleName();
                    int pid = android.os.Process.myPid();
                    // Rebuilt on every attempt from the package, the Context's class name, the pid
                    // and the shared id, for example com.example.app:MainActivity:1234:13; the
                    // service receives it with the init ioctl.
                    mAVEClientName = selfPackageName + ":" + contextClsName + ":" + pid + ":" + mAveClientId;
                    LogUtils.d("client Name = " + mAVEClientName);
                    LogUtils.d(mServiceName + " restart");
                    isBinded = true;

                    context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                    // bindService connects asynchronously, so the binder is normally still null
                    // here. A reconnect is scheduled 2 seconds out, and the earlier one is removed
                    // first so at most one is pending.
                    if (mIAveAidlInterface == null && mHandler != null) {
                        mHandler.removeCallbacks(mReconnectRunnable);
                        mHandler.postDelayed(mReconnectRunnable, 2000);
                    }
                }
            }
        });
    }

    /**
     * Must follow init, which sets the intent action. The handler thread is created only when none
     * exists, so a second start reuses it. Each call then posts a bind and starts the 2-second
     * keep-alive loop. The stack trace in the log records the caller.
     */
    public void start(Context context) {
        try {
            LogUtils.d("start = " + mServiceName + " : " + mAVEClientName + " : " + android.util.Log.getStackTraceString(
                new Throwable()));
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("AVEClientThread");
                mHandlerThread.start();
                mHandler = new Handler(mHandlerThread.getLooper());
            }
            reconnectCount = 0;
            restart(context);
            if (mHandler != null) {
                mHandler.postDelayed(mConnectKeepAliveRunnable, 2000);
            }
        } catch (Exception e) {
            // A failure here is only logged; with no handler, every posting method returns false
            // afterwards.
            e.printStackTrace();
            LogUtils.w("Panic AVEClient start crash");
        }
    }

    /**
     * Remembered commands and the data callback are cleared at once, even when not bound, so a
     * later start begins empty. Keep-alive and reconnect tasks are removed before the teardown is
     * posted, so they cannot rebind after it. The teardown sends unInit, unbinds and quits the
     * handler thread. Quitting the looper discards any tasks still queued behind the teardown.
     */
    public void stop(final Context context) {
        LogUtils.d("stop : " + mAVEClientName + " : " + android.util.Log.getStackTraceString(new Throwable()));
        mStoreCommands.clear();
        mStoreCallback = null;
        mStoreCameraWidth = 0;
        mStoreCameraHeight = 0;
        // Without an active bind there is nothing to unbind, so only the remembered state is
        // cleared.
        if (!isBinded) {
            LogUtils.e("not start, can`t stop");
            return;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mConnectKeepAliveRunnable);
            mHandler.removeCallbacks(mReconnectRunnable);
        }
        isBinded = false;
        reconnectCount = 0;
        connectState = false;
        if (mHandler == null) {
            LogUtils.w("set mHandler == null");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AVEClient.class) {
                    try {
                        if (mIAveAidlInterface != null) {
                            // Sent before unbinding, while the binder can still reach the service.
                            mIAveAidlInterface.ioctlV2(mAVEClientName, "unInit", null);
                        }
                        mIAveAidlInterface = null;
                        context.unbindService(serviceConnection);
                        mAVEClientName = "NULL";

                        if (mHandlerThread != null) {
                            mHandlerThread.quit();
                            // Nulling mHandler makes every later posting method return false until
                            // start runs again.
                            mHandler = null;
                            mHandlerThread = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Delegates with CONNECT_MODE_SERVICE and returns true.
     */
    public boolean init(String serviceName, IACameraCallback callback, final IAVEClientCallback aveClientCallback) {
        init(serviceName, callback, aveClientCallback, CONNECT_MODE_SERVICE);
        return true;
    }

    /**
     * Only records the service name and callbacks and resets the connection flags; nothing is
     * bound until start. The intent action is android.intent.action. followed by the service name,
     * so a name Foo gives android.intent.action.Foo.
     */
    public boolean init(String serviceName, IACameraCallback callback, final IAVEClientCallback aveClientCallback,
        int mode) {
        this.mServiceName = serviceName;
        this.mCallback = callback;
        this.mAVEClientCallback = aveClientCallback;
        serviceIntent = new Intent("android.intent.action." + this.mServiceName);
        isBinded = false;
        connectState = false;
        reconnectCount = 0;
        return true;
    }

    /**
     * Returns false only when start has not run or stop's teardown has finished; otherwise it
     * queues the command and returns true whatever the remote outcome. The command is remembered
     * before the binder check. A command sent while disconnected is therefore not retried here,
     * but the next connect replays it.
     */
    public boolean ioctl(final String cmd, final String value) {
        if (mHandler == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AVEClient.class) {
                    long startTime = System.currentTimeMillis();
                    if (!"feedSpeechDoa".equals(cmd)) {
                        LogUtils.d("ioctl cmd : " + cmd + " value : " + value + " --- " + mAVEClientName);
                    }
                    // At most 100 distinct commands are remembered. When 100 keys are stored, a
                    // new key is still sent but not kept for replay, while existing keys keep
                    // being updated.
                    if (mStoreCommands.size() < 100 || mStoreCommands.containsKey(cmd)) {
                        mStoreCommands.put(cmd, value);
                    }
                    if (mIAveAidlInterface == null) {
                        LogUtils.d("mIAveAidlInterface == null  --- " + mAVEClientName);
                        return;
                    }
                    try {
                        mIAveAidlInterface.ioctlV2(mAVEClientName, cmd, value);
                        // The 200 ms threshold is measured from the start of the task, so it
                        // includes the logging and map update above as well as the remote call.
                        if ((System.currentTimeMillis() - startTime) > 200) {
                            LogUtils.w(cmd + " cost > 200ms");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!"feedSpeechDoa".equals(cmd)) {
                        LogUtils.d(
                            "ioctl cmd : " + cmd + " value : " + value + " cost time =  " + (System.currentTimeMillis() - startTime));
                    }
                }
            }
        });
        return true;
    }

    /**
     * Bundle commands are not remembered. While the binder is null, the task re-posts itself every
     * 500 ms until a connection appears or the handler thread is quit.
     */
    public boolean ioctl(final String cmd, final Bundle bundle) {
        if (mHandler == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AVEClient.class) {
                    if (mIAveAidlInterface == null && mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ioctl(cmd, bundle);
                            }
                        }, 500);
                        LogUtils.d("mIAveAidlInterface == null  --- " + mAVEClientName + " bundle = " + bundle);
                        return;
                    }
                    try {
                        mIAveAidlInterface.ioctlV3(mAVEClientName, cmd, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return false;
    }

    /**
     * The surface is remembered before the handler check, so onServiceConnected can replay it.
     * Otherwise delivery retries every 500 ms while disconnected.
     */
    public boolean setSurface(final Surface surface) {
        mStoreSurface = surface;
        if (mHandler == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AVEClient.class) {
                    if (mIAveAidlInterface == null && mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSurface(surface);
                            }
                        }, 500);
                        LogUtils.d("mIAveAidlInterface == null");
                        return;
                    }
                    try {
                        mIAveAidlInterface.setSurfaceV2(mAVEClientName, surface);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return true;
    }

    /**
     * Sends the surface for one camera id through setSurfaceV3. This surface is not remembered, so
     * a later reconnect does not restore it.
     */
    public boolean setSurface(final Surface surface, final int cameraId) {
        if (mHandler == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AVEClient.class) {
                    if (mIAveAidlInterface == null && mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSurface(surface, cameraId);
                            }
                        }, 500);
                        LogUtils.d("mIAveAidlInterface == null");
                        return;
                    }
                    try {
                        mIAveAidlInterface.setSurfaceV3(mAVEClientName, cameraId, surface);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return true;
    }

    /**
     * Remembers the size and callback for replay. Then, on the handler thread, it tells the
     * service the frame size and gives it a new reader surface. The image listener is registered
     * with a null handler from the handler thread, so it runs on that thread's looper. Each frame
     * becomes a task on a single-thread executor that takes the shared lock, acquires one image,
     * strips the header and hands frameData to the callback. Because the lock is held during the
     * callback, a slow callback also delays every queued remote call. Nothing happens before
     * KITKAT.
     */
    public boolean registerCameraDataCallback(final int width, final int height, final IAVECameraDataCallback callback) {
        LogUtils.d("registerCameraDataCallback --- " + mAVEClientName);
        mStoreCameraWidth = width;
        mStoreCameraHeight = height;
        mStoreCallback = callback;
        if (mHandler == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AVEClient.class) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        if (mIAveAidlInterface == null && mHandler != null) {
                            LogUtils.d("mIAveAidlInterface == null --- " + mAVEClientName);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    registerCameraDataCallback(width, height, callback);
                                }
                            }, 500);
                            return;
                        }
                        try {
                            mIAveAidlInterface.ioctlV2(mAVEClientName, "setCameraWidth", String.valueOf(width));
                            mIAveAidlInterface.ioctlV2(mAVEClientName, "setCameraHeight", String.valueOf(height));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // a new registration or a reconnect's replay replaces the reader and the executor it had
                        if (mImageReader != null) {
                            mImageReader.close();
                        }
                        if (mSingleThreadExecutor != null) {
                            mSingleThreadExecutor.shutdownNow();
                        }
                        // one row holding a 1024-byte header followed by the frame bytes
                        mImageReader = ImageReader.newInstance(width * height * 3 / 2 + 1024, 1, ImageFormat.RAW_SENSOR, 2);
                        try {
                            mIAveAidlInterface.setImageReaderSurfaceV2(mAVEClientName, mImageReader.getSurface());
                            // unRegisterCameraDataCallback() checks the enable flag and the
                            // executor before tearing anything down.
                            mImageReaderCallbackEnable = true;
                            mImageReaderDataCallback = callback;
                            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
                            frameData = new byte[width * height * 3 / 2];
                            mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {

                                @Override
                                public void onImageAvailable(final ImageReader reader) {
                                    // The executor is null after unregistering; images that arrive
                                    // then are not acquired.
                                    if (mSingleThreadExecutor == null) {
                                        return;
                                    }
                                    mSingleThreadExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            Thread.currentThread().setName("ImagerReader_callback");
                                            synchronized (AVEClient.class) {
                                                // A null image from acquireNextImage fails inside
                                                // the try and is only logged. An image that was
                                                // acquired is closed after the copy, whether or not
                                                // the copy succeeded, which frees one of the
                                                // reader's two slots.
                                                Image image = reader.acquireNextImage();
                                                try {
                                                    ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
                                                    // The copy needs at least 1024 + frameData.length
                                                    // bytes in the buffer. A shorter buffer throws, and
                                                    // the frame is dropped with a log line.
                                                    byteBuffer.get(frameHeader, 0, 1024);
                                                    byteBuffer.get(frameData, 0, frameData.length);
                                                    mImageReaderDataCallback.eventCallback(frameData);
                                                } catch (Exception e) {
                                                    LogUtils.e("Error:" + e.getMessage());
                                                }
                                                if (image != null) {
                                                    image.close();
                                                }
                                            }
                                        }
                                    });
                                }
                            }, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return false;
    }

    /**
     * Clears the remembered registration at once, so a reconnect does not restore it. Then, on the
     * handler thread, it resets the service's size to 0x0, detaches the reader surface, stops the
     * executor and closes the reader. This only happens while a registration is active. Returns
     * true whenever the task was posted.
     */
    public boolean unRegisterCameraDataCallback() {
        LogUtils.d("unRegisterCameraDataCallback --- " + mAVEClientName);
        mStoreCallback = null;
        mStoreCameraWidth = 0;
        mStoreCameraHeight = 0;
        if (mHandler == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AVEClient.class) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        try {
                            if (mImageReaderCallbackEnable && mSingleThreadExecutor != null) {
                                if (mIAveAidlInterface != null) {
                                    mIAveAidlInterface.ioctlV2(mAVEClientName, "setCameraWidth", String.valueOf(0));
                                    mIAveAidlInterface.ioctlV2(mAVEClientName, "setCameraHeight", String.valueOf(0));
                                    mIAveAidlInterface.setImageReaderSurfaceV2(mAVEClientName, null);
                                }
                                if (mSingleThreadExecutor != null) {
                                    mSingleThreadExecutor.shutdownNow();
                                    mSingleThreadExecutor = null;
                                }
                                mImageReaderCallbackEnable = false;
                                // Re-entering a lock this thread already holds is allowed in Java,
                                // so this nested block cannot deadlock.
                                synchronized (AVEClient.class) {
                                    if (mImageReader != null) {
                                        mImageReader.close();
                                        mImageReader = null;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return true;
    }

    /**
     * Runs synchronously on the caller's thread instead of the handler thread, and does not wait
     * for a connection: it returns null while disconnected. Each call gets its own reader,
     * executor and frame array, tracked in an AVECameraHandler, but the frameHeader scratch array
     * is shared. It also overwrites the remembered single-camera size and callback. A reconnect
     * therefore replays them through registerCameraDataCallback(int, int, ...), not per camera.
     */
    public AVECameraHandler registerCameraDataCallback(final String cameraIndex, final int width, final int height,
        final IAVECameraDataCallback callback) {
        LogUtils.d("registerCameraDataCallback --- " + mAVEClientName);
        mStoreCameraWidth = width;
        mStoreCameraHeight = height;
        mStoreCallback = callback;
        final ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
        synchronized (AVEClient.class) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                if (mIAveAidlInterface == null) {
                    LogUtils.d("mIAveAidlInterface == null --- " + mAVEClientName);
                    return null;
                }
                // Uses RAW_PRIVATE rather than RAW_SENSOR, and the service receives the camera
                // index and size along with the surface.
                ImageReader imageReader = ImageReader.newInstance(width * height * 3 / 2 + 1024, 1, ImageFormat.RAW_PRIVATE, 2);
                try {
                    mIAveAidlInterface.setImageReaderSurfaceV3(mAVEClientName, cameraIndex, width, height,
                            imageReader.getSurface());
                    final byte[] cameraFrameData = new byte[width * height * 3 / 2];
                    // With a null handler the listener runs on the calling thread's Looper, so the
                    // caller's thread needs one. If registering throws, the catch logs it and the
                    // handler is still created and returned.
                    imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {

                        @Override
                        public void onImageAvailable(final ImageReader reader) {
                            if (cameraExecutor == null) {
                                return;
                            }
                            cameraExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Thread.currentThread().setName("ImagerReader_callback");
                                    synchronized (AVEClient.class) {
                                        Image image = reader.acquireNextImage();
                                        try {

                                            ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
                                            byteBuffer.get(frameHeader, 0, 1024);
                                            byteBuffer.get(cameraFrameData, 0, cameraFrameData.length);
                                            callback.eventCallback(cameraFrameData);
                                        } catch (Exception e) {
                                            LogUtils.e("Error:" + e.getMessage());
                                        }
                                        if (image != null) {
                                            image.close();
                                        }
                                    }
                                }
                            });
                        }
                    }, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AVECameraHandler aveCameraHandler = new AVECameraHandler(cameraIndex, width, height, imageReader,
                    cameraExecutor);
                mAVECameraHandlerList.add(aveCameraHandler);
                LogUtils.d("aveCameraHandler --- " + aveCameraHandler);

                return aveCameraHandler;
            }
        }
        return null;
    }

    /**
     * Runs synchronously under the shared lock. It detaches the surface for that camera index if
     * connected, closes the reader, stops the executor and drops the handler from the list. It
     * also clears the remembered single-camera state. Returns false for a null handler or before
     * KITKAT, and otherwise true even if a step threw.
     */
    public boolean unRegisterCameraDataCallback(final AVECameraHandler aveCameraHandler) {
        LogUtils.d("unRegisterCameraDataCallback --- " + mAVEClientName);
        LogUtils.d("aveCameraHandler --- " + aveCameraHandler);
        mStoreCallback = null;
        mStoreCameraWidth = 0;
        mStoreCameraHeight = 0;
        if (aveCameraHandler == null) {
            return false;
        }
        synchronized (AVEClient.class) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                try {
                    // A null executor marks a handler that was already torn down, so repeating the
                    // call only removes it from the list again.
                    if (aveCameraHandler.getSingleThreadExecutor() != null) {
                        if (mIAveAidlInterface != null) {
                            mIAveAidlInterface.setImageReaderSurfaceV3(mAVEClientName, aveCameraHandler.getCameraIndex(),
                                    0, 0, null);
                        }

                        ImageReader imageReader = aveCameraHandler.getImageReader();

                        LogUtils.w("imageReader = " + imageReader);
                        if (imageReader != null) {
                            imageReader.close();
                        }

                        if (aveCameraHandler.getSingleThreadExecutor() != null) {
                            aveCameraHandler.getSingleThreadExecutor().shutdownNow();
                            aveCameraHandler.setSingleThreadExecutor(null);
                        }
                    }
                    mAVECameraHandlerList.remove(aveCameraHandler);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Blocks the caller on a remote call under the shared lock, so it waits behind any task
     * holding that lock. Returns false when disconnected or when the call throws.
     */
    public boolean getEngineState(String type) {
        synchronized (AVEClient.class) {
            if (mIAveAidlInterface != null) {
                try {
                    return mIAveAidlInterface.ioctlV2(mAVEClientName, "isEngineEnable", type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Answers through the callback instead of the return value, which is always true. When
     * connected, the query is posted to the handler thread. Otherwise a new thread polls
     * connectState every 100 ms.
     */
    public boolean getEngineState(final String type, final IAVEClientCallback aveClientCallback) {
        if (connectState) {
            // Posting runs the blocking synchronous query on the handler thread, not on the
            // caller's thread.
            mHandler.post(() -> aveClientCallback.eventCallback(String.valueOf(getEngineState(type))));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int count = 0;
                    while (!connectState) {
                        SystemClock.sleep(100);
                        // count++ compares the old value, so the poll gives up on the 52nd sleep,
                        // after about 5.2 seconds, and reports false.
                        if (count++ > 50) {
                            aveClientCallback.eventCallback(String.valueOf(false));
                            break;
                        }
                    }
                    if (connectState) {
                        LogUtils.d("connectState = " + connectState);
                        mHandler.post(() -> aveClientCallback.eventCallback(String.valueOf(getEngineState(type))));
                    }
                }
            }).start();
        }
        return true;
    }

    /**
     * Becomes true only when onServiceConnected completes, and false again on disconnect and stop.
     */
    public boolean getConnectState() {
        return connectState;
    }

    /**
     * Sets the width and height, then points the service's image output at a caller-owned Surface
     * instead of an internal ImageReader. Unlike the other posted tasks it does not take the
     * shared lock, and it is not remembered for replay. While disconnected it retries every 500
     * ms.
     */
    public boolean setImageSurface(final int width, final int height, final Surface surface) {
        if (mHandler == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIAveAidlInterface == null && mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setImageSurface(width, height, surface);
                        }
                    }, 500);
                    LogUtils.d("mIAveAidlInterface == null");
                    return;
                }
                try {
                    mIAveAidlInterface.ioctlV2(mAVEClientName, "setCameraWidth", String.valueOf(width));
                    mIAveAidlInterface.ioctlV2(mAVEClientName, "setCameraHeight", String.valueOf(height));
                    mIAveAidlInterface.setImageReaderSurfaceV2(mAVEClientName, surface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    /**
     * On the handler thread, resets the width and height to 0 and detaches the image surface
     * without checking the binder. When disconnected the calls fail inside the try and are only
     * printed, with no retry.
     */
    public boolean cleanImageSurface() {
        if (mHandler == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mIAveAidlInterface.ioctlV2(mAVEClientName, "setCameraWidth", String.valueOf(0));
                    mIAveAidlInterface.ioctlV2(mAVEClientName, "setCameraHeight", String.valueOf(0));
                    mIAveAidlInterface.setImageReaderSurfaceV2(mAVEClientName, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }
}
