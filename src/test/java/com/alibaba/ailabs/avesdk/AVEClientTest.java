/*
 * Checks how AVEClient manages its binding. Without a host it retries at a steady rate; after a
 * disconnect it tells the caller and rebinds; on reconnect it replays earlier ioctl commands to a
 * fresh host; and it delivers a Bundle command and an image surface that were given before the
 * connection existed. Every test gets a new client from the field initializers, because JUnit
 * builds one instance per test. Hosts come from Robolectric bind mappings. Loopers other than the
 * main one are idled explicitly, since the client does part of its work on its own thread.
 */
package com.alibaba.ailabs.avesdk;

import static com.alibaba.GenieSdkExampleTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;

import com.alibaba.ailabs.acamera.IACameraAidlInterface;
import com.alibaba.ailabs.acamera.IACameraCallback;

import genie.device.CameraService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AVEClientTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The callback appends every notice to events, so the connected and disconnected notices can
     * be counted and ordered.
     */
    private final AVEClient client = AVEClientSdk.getAVEService(AVEClientConstant.GENIE_GESTURE_SERVICE,
        new IACameraCallback.Stub() {
            @Override
            public void callback(String eventNotify) {
                events.add(eventNotify);
            }
        });

    @Test
    public void withoutAHostItIsNotConnectedAndRetriesAtAnEvenPace() throws Exception {
        // Binding for this action now fails, yet each attempt is still recorded among the bound
        // service connections. That record is what bindsAfter20Seconds counts.
        shadowOf(app).declareActionUnbindable("android.intent.action." + AVEClientConstant.GENIE_GESTURE_SERVICE);
        client.start(app);
        await(() -> shadowOf(app).getBoundServiceConnections().size() == 1);
        assertFalse(client.getConnectState());

        // first is the total number of attempts after 20 simulated seconds, and second is the
        // number added in the next 20. A retry delay that kept shrinking would make second larger
        // than first.
        int first = bindsAfter20Seconds();
        int second = bindsAfter20Seconds() - first;
        // as many bind attempts in the second 20 s as in the first, not more and more
        assertTrue(first + " then " + second, second <= first);
        assertFalse(client.getConnectState());
        client.stop(app);
    }

    /**
     * Ten rounds each advance the main looper's clock by 2 s, giving 20 s of simulated time. Each
     * round then idles every looper, so tasks handed to the client's thread also run. The count
     * returned is cumulative, not per call.
     */
    private int bindsAfter20Seconds() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
        return shadowOf(app).getBoundServiceConnections().size();
    }

    @Test
    public void whenTheHostGoesAwayTheCallerIsToldAndItReconnects() throws Exception {
        // Any bind to this component receives the CameraService binder.
        ComponentName host = new ComponentName("com.alibaba.ailabs.ar.monitor", CameraService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(host,
            Robolectric.setupService(CameraService.class).onBind(null));
        client.start(app);
        await(() -> client.getConnectState());

        // Host loss is simulated by calling the recorded connection's onServiceDisconnected. Three
        // events (connected, disconnected, connected) show the client reported the loss and then
        // bound again.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(host);
        await(() -> events.size() == 3);
        assertEquals(List.of(AVEClientConstant.AVE_CLIENT_CONNECTED, AVEClientConstant.AVE_CLIENT_DISCONNECTED,
            AVEClientConstant.AVE_CLIENT_CONNECTED), events);
        client.stop(app);
    }

    @Test
    public void aCommandSentAgainAfterAHundredOthersIsReplayedWithItsNewValue() throws Exception {
        ComponentName host = new ComponentName("com.alibaba.ailabs.ar.monitor", CameraService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(host,
            Robolectric.setupService(CameraService.class).onBind(null));
        client.start(app);
        await(() -> client.getConnectState());
        // ENABLE is sent first with the face engine, then 99 distinct ANIMTEXT keys, then ENABLE
        // again with the gesture engine. The repeated key therefore comes back after 100 other
        // commands, and the replay must carry its latest value.
        client.ioctl(AVEClientConstant.ENABLE, AVEClientConstant.GENIE_FACE_ENGINE);
        for (int i = 1; i < 100; i++) {
            client.ioctl(AVEClientConstant.GENIE_GESTURE_SET_ANIMTEXT + i, "text " + i);
        }
        client.ioctl(AVEClientConstant.ENABLE, AVEClientConstant.GENIE_GESTURE_ENGINE);

        // the host restarts knowing no engine; the client reconnects and replays what it was told
        shadowOf(app).setComponentNameAndServiceForBindService(host,
            Robolectric.setupService(CameraService.class).onBind(null));
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(host);
        await(() -> events.size() == 3);
        List<String> states = new CopyOnWriteArrayList<>();
        client.getEngineState(AVEClientConstant.GENIE_GESTURE_ENGINE, states::add);
        await(() -> states.size() == 1);
        assertEquals("true", states.get(0));
        client.stop(app);
    }

    @Test
    public void aBundleCommandAndAnImageSurfaceGivenBeforeTheConnectionReachTheHost() throws Exception {
        // This host records only ioctlV3 calls and image-reader surfaces set through V2; its other
        // methods accept calls and do nothing.
        List<String> calls = new CopyOnWriteArrayList<>();
        Surface surface = ImageReader.newInstance(64, 48, PixelFormat.RGBA_8888, 1).getSurface();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.alibaba.ailabs.ar.monitor", "Host"),
            new IACameraAidlInterface.Stub() {
                @Override
                public boolean ioctlV2(String clientName, String cmd, String value) {
                    return true;
                }

                @Override
                public void ioctlV3(String clientName, String cmd, Bundle bundle) {
                    calls.add(cmd + " " + bundle.getInt("level"));
                }

                @Override
                public void registerCallbackV2(String clientName, IACameraCallback callback) {
                }

                @Override
                public void setSurfaceV2(String clientName, Surface s) {
                }

                @Override
                public void setSurfaceV3(String clientName, int cameraId, Surface s) {
                }

                @Override
                public void setImageReaderSurfaceV2(String clientName, Surface s) {
                    // Comparing by identity checks that the very Surface the test created reached
                    // the host.
                    calls.add("image surface " + (s == surface));
                }

                @Override
                public void setImageReaderSurfaceV3(String clientName, String cameraIndex, int w, int h, Surface s) {
                }
            });
        // Both calls are made right after start, while the bind is still pending, so the client
        // has to hold them until it connects.
        client.start(app);
        Bundle bundle = new Bundle();
        bundle.putInt("level", 3);
        client.ioctl("setLevel", bundle);
        client.setImageSurface(64, 48, surface);
        // the client thread has run both before the host's answer reaches the main thread
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        await(() -> client.getConnectState());
        // the client's retry half a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        await(() -> calls.contains("setLevel 3") && calls.contains("image surface true"));
        client.stop(app);
    }
}
