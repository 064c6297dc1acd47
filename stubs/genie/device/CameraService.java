// Stand-in for the Genie device's camera/gesture service (the AVE host), which is not rebuilt. Its binder is
// IACameraAidlInterface: it keeps the engines' on/off state from the "enable"/"disable" commands and answers
// "isEngineEnable" from it, writes a frame into each Surface it is given, and sends events to the clients'
// registered IACameraCallback. There is no camera: a run hands see() what an engine saw, and the service
// passes it on if that engine is on.
package genie.device;

import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Surface;

import com.alibaba.ailabs.acamera.IACameraAidlInterface;
import com.alibaba.ailabs.acamera.IACameraCallback;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CameraService extends Service {

    private final Set<String> enabledEngines = ConcurrentHashMap.newKeySet();
    private final Map<String, IACameraCallback> callbacks = new ConcurrentHashMap<>();

    private final IACameraAidlInterface.Stub binder = new IACameraAidlInterface.Stub() {
        @Override
        public boolean ioctlV2(String clientName, String cmd, String value) {
            switch (cmd) {
                case "enable":
                    enabledEngines.add(value);
                    return true;
                case "disable":
                    enabledEngines.remove(value);
                    return true;
                case "isEngineEnable":
                    return enabledEngines.contains(value);
                case "unInit":
                    callbacks.remove(clientName);
                    return true;
                default:
                    return true;
            }
        }

        @Override
        public void ioctlV3(String clientName, String cmd, Bundle bundle) {
            // no Bundle command is known
        }

        @Override
        public void registerCallbackV2(String clientName, IACameraCallback callback) {
            callbacks.put(clientName, callback);
        }

        @Override
        public void setSurfaceV2(String clientName, Surface surface) {
            writeFrame(surface);
        }

        @Override
        public void setSurfaceV3(String clientName, int cameraId, Surface surface) {
            writeFrame(surface);
        }

        @Override
        public void setImageReaderSurfaceV2(String clientName, Surface surface) {
            writeFrame(surface);
        }

        @Override
        public void setImageReaderSurfaceV3(String clientName, String cameraIndex, int width, int height,
            Surface surface) {
            writeFrame(surface);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** What {@code engine} saw: sent to every registered client while that engine is on. */
    public void see(String engine, String event) {
        if (!enabledEngines.contains(engine)) {
            return;
        }
        for (Map.Entry<String, IACameraCallback> client : callbacks.entrySet()) {
            try {
                client.getValue().callback(event);
            } catch (RemoteException e) {
                callbacks.remove(client.getKey());
            }
        }
    }

    /** The clients that have registered and not yet sent "unInit". */
    public int clientCount() {
        return callbacks.size();
    }

    // a plain grey picture (no camera here) into a surface a client gave; a null surface stops the frames
    private void writeFrame(Surface surface) {
        if (surface == null) {
            return;
        }
        Canvas canvas = surface.lockHardwareCanvas();
        canvas.drawColor(Color.GRAY);
        surface.unlockCanvasAndPost(canvas);
    }
}
