package com.alibaba.ailabs.avesdk;

import static com.alibaba.GenieSdkExampleTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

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
    private final AVEClient client = AVEClientSdk.getAVEService(AVEClientConstant.GENIE_GESTURE_SERVICE,
        new IACameraCallback.Stub() {
            @Override
            public void callback(String eventNotify) {
                events.add(eventNotify);
            }
        });

    @Test
    public void withoutAHostItIsNotConnectedAndRetriesAtAnEvenPace() throws Exception {
        shadowOf(app).declareActionUnbindable("android.intent.action." + AVEClientConstant.GENIE_GESTURE_SERVICE);
        client.start(app);
        await(() -> shadowOf(app).getBoundServiceConnections().size() == 1);
        assertFalse(client.getConnectState());

        int first = bindsAfter20Seconds();
        int second = bindsAfter20Seconds() - first;
        // as many bind attempts in the second 20 s as in the first, not more and more
        assertTrue(first + " then " + second, second <= first);
        assertFalse(client.getConnectState());
        client.stop(app);
    }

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
        ComponentName host = new ComponentName("com.alibaba.ailabs.ar.monitor", CameraService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(host,
            Robolectric.setupService(CameraService.class).onBind(null));
        client.start(app);
        await(() -> client.getConnectState());

        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(host);
        await(() -> events.size() == 3);
        assertEquals(List.of(AVEClientConstant.AVE_CLIENT_CONNECTED, AVEClientConstant.AVE_CLIENT_DISCONNECTED,
            AVEClientConstant.AVE_CLIENT_CONNECTED), events);
        client.stop(app);
    }
}
