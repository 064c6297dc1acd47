/*
 * Runs the SDK end to end under Robolectric. installDevice registers a CameraService reached
 * through an intent action, plus two content providers, in the shadow package manager. example()
 * then drives the gesture client through connect, enable, engine states, events, one image frame
 * and release. It loads IRequestPermissions through GenieServiceLoader, and starts
 * GenieServicePublisher with Startup named in its meta-data so that Greeting can be loaded and
 * called. installDevice must run before client.start and before any load, because both resolve
 * only what the package manager and the bind mappings already hold.
 */
package com.alibaba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.alibaba.ailabs.acamera.IACameraCallback;
import com.alibaba.ailabs.avesdk.AVEClient;
import com.alibaba.ailabs.avesdk.AVEClientConstant;
import com.alibaba.ailabs.avesdk.AVEClientSdk;
import com.alibaba.ailabs.avesdk.GestureStatusType;
import com.alibaba.ailabs.genie.authservice.api.AuthProtocolParameters;
import com.alibaba.ailabs.genie.authservice.api.AuthResponse;
import com.alibaba.ailabs.genie.authservice.api.IRequestPermissions;
import com.alibaba.genie.waft.gcs.registry.api.ServiceMetadata;
import com.alibaba.genie.waft.gcs.rpc.GenieServiceLoader;
import com.alibaba.genie.waft.gcs.rpc.GenieServicePublisher;
import com.alibaba.genie.waft.gcs.rpc.R;
import com.alibaba.genie.waft.gcs.rpc.ServiceCollectorHolder;
import com.alibaba.genie.waft.gcs.rpc.initializer.IGenieServiceStartup;
import com.taobao.aranger.exception.IPCException;

import genie.device.AveProvider;
import genie.device.CameraService;
import genie.device.RegistryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The Genie SDK used as a caller on a Genie device would, with the device's stand-ins (genie.device)
 * registered where Android finds them: engines, events and frames; the auth token; publishing a service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenieSdkExampleTest {

    /**
     * Both the bind intent (through setPackage) and the AVE provider's ProviderInfo use this
     * package, so the client's lookups must target it.
     */
    static final String AVE_PACKAGE = "com.alibaba.ailabs.agui";

    /** An API this app publishes to the device's registry. */
    public interface Greeting {
        /**
         * Declaring IPCException lets callers use the interface through the proxy that
         * GenieServiceLoader returns, rather than only through Greeter itself.
         */
        String greet(String name) throws IPCException;
    }

    public static class Greeter implements Greeting {
        @Override
        public String greet(String name) {
            // example() asserts this exact prefix followed by the name it passes, "Draw".
            return "你好，" + name;
        }
    }

    /** Named in the publisher's meta-data: publishes Greeter as Greeting. */
    public static class Startup implements IGenieServiceStartup {
        /**
         * Nothing needs setting up: this startup only supplies the pair that publish returns.
         */
        @Override
        public void create(Context context) {
        }

        @Override
        public List<Pair<String, String>> publish() {
            // Each pair maps an API interface name to the class that implements it;
            // ServiceCollectorHolder later finds the record under Greeting's name.
            return Collections.singletonList(Pair.create(Greeting.class.getName(), Greeter.class.getName()));
        }
    }

    @Test
    public void example() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The CameraService instance is kept so the test can push events with see and read
        // clientCount after release.
        CameraService camera = installDevice(app);

        // the gesture engine: connect, enable it, ask the engines' state, an event, a frame, stop
        List<String> events = new CopyOnWriteArrayList<>();
        // One list receives both connection notices such as AVE_CLIENT_CONNECTED and engine event
        // JSON; a CopyOnWriteArrayList lets callbacks append while the test thread reads it.
        AVEClient client = AVEClientSdk.getAVEService(AVEClientConstant.GENIE_GESTURE_SERVICE, new IACameraCallback.Stub() {
            @Override
            public void callback(String eventNotify) {
                events.add(eventNotify);
            }
        });
        client.start(app);
        // Commands and queries are sent only after the connected notice, which is always
        // events.get(0).
        await(() -> events.contains(AVEClientConstant.AVE_CLIENT_CONNECTED));
        client.ioctl(AVEClientConstant.ENABLE, AVEClientConstant.GENIE_GESTURE_ENGINE);
        List<String> states = new CopyOnWriteArrayList<>();
        // Each query answers through its listener; awaiting two entries means both engines
        // replied, gesture first.
        client.getEngineState(AVEClientConstant.GENIE_GESTURE_ENGINE, states::add);
        client.getEngineState(AVEClientConstant.GENIE_FACE_ENGINE, states::add);
        await(() -> states.size() == 2);
        System.out.println("engines: " + AVEClientConstant.GENIE_GESTURE_ENGINE + "=" + states.get(0) + ", "
            + AVEClientConstant.GENIE_FACE_ENGINE + "=" + states.get(1));
        // The gesture engine reads "true" because it was enabled just before; the face engine was
        // never enabled, so it reads "false".
        assertEquals(List.of("true", "false"), states);

        // The face event is sent first, yet after both calls the list holds only two entries: the
        // connected notice and the gesture event. So this gesture client does not receive the face
        // engine's output.
        camera.see(AVEClientConstant.GENIE_FACE_ENGINE, "{\"face\":1}");
        camera.see(AVEClientConstant.GENIE_GESTURE_ENGINE, "{\"gesture\":" + GestureStatusType.NEXT + "}");
        await(() -> events.size() == 2);
        System.out.println("event: " + events.get(1));
        // GestureStatusType.NEXT appears as 2 in the delivered JSON.
        assertEquals("{\"gesture\":2}", events.get(1));

        // With a null handler the listener runs on the calling thread's looper, the main one, so
        // await's idling of the main looper is what lets frame[0] be filled.
        ImageReader reader = ImageReader.newInstance(640, 480, PixelFormat.RGBA_8888, 2);
        Image[] frame = new Image[1];
        reader.setOnImageAvailableListener(r -> frame[0] = r.acquireNextImage(), null);
        // The reader's surface goes to the host, and a frame arrives only once the host draws into
        // it.
        client.setImageSurface(640, 480, reader.getSurface());
        await(() -> frame[0] != null);
        System.out.println("frame: " + frame[0].getWidth() + "x" + frame[0].getHeight());

        // Release has to unbind, so the camera's client count falling to zero is the signal that
        // the connection is gone.
        AVEClientSdk.releaseAVEService(client);
        await(() -> camera.clientCount() == 0);
        System.out.println("stopped, connected: " + client.getConnectState());

        // the auth service, found through the registry: a token for the scopes asked
        IRequestPermissions permissions = GenieServiceLoader.load(IRequestPermissions.class);
        // auth[0] is read right after the call with no await, so the listener must run before
        // requestPermissions returns.
        AuthResponse[] auth = new AuthResponse[1];
        permissions.requestPermissions(new AuthProtocolParameters("NATIVE", app.getPackageName(),
            Collections.singletonList("alerts:notifications:send")), response -> auth[0] = response);
        System.out.println("token: " + auth[0].getData().getApiAccessToken() + " for "
            + auth[0].getData().getGrantedPermissions());
        assertTrue(auth[0].isSuccess());

        // the app's publisher, started as Android starts it, with Startup named in its meta-data
        ProviderInfo publisher = app.getPackageManager().getProviderInfo(
            new ComponentName(app, GenieServicePublisher.class), PackageManager.GET_META_DATA);
        publisher.metaData = new Bundle();
        publisher.metaData.putString(Startup.class.getName(), app.getString(R.string.waft_gcs_startup));
        // The altered info must be stored in the package manager before create, so that the
        // publisher's own lookup sees the new meta-data.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(publisher);
        Robolectric.buildContentProvider(GenieServicePublisher.class).create(publisher);
        // found is null, and the print below throws, if Startup's pairs were never published.
        ServiceMetadata found = ServiceCollectorHolder.get().find(Greeting.class.getName());
        System.out.println("published: " + found.getServiceApi() + " -> " + found.getServiceName() + " in "
            + found.getPkg() + "/" + found.getHostProvider());
        // Loading by interface returns something that routes the call to Greeter; the answer comes
        // back as a plain string.
        String greeting = GenieServiceLoader.load(Greeting.class).greet("Draw");
        System.out.println("its answer: " + greeting);
        assertEquals("你好，Draw", greeting);
    }

    /** The device's part: its camera service, its AVE provider, its registry app. */
    static CameraService installDevice(Application app) {
        // Registers the service component and an intent filter for the bind action. It then maps
        // that exact intent to the binder of one CameraService created by setupService, so every
        // bind reaches the returned instance.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName cameraName = new ComponentName(AVE_PACKAGE, CameraService.class.getName());
        Intent bind = new Intent("android.intent.action." + AVEClientConstant.GENIE_GESTURE_SERVICE).setPackage(AVE_PACKAGE);
        pm.addServiceIfNotPresent(cameraName);
        pm.addIntentFilterForService(cameraName, new IntentFilter(bind.getAction()));
        CameraService camera = Robolectric.setupService(CameraService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, cameraName, camera.onBind(bind));
        // Each provider is registered under its own package and authority so that ContentResolver
        // lookups by authority resolve to it.
        provider(pm, AveProvider.class, AVE_PACKAGE, AveProvider.class.getName(), "com.alibaba.ailabs.agui.ave_provider");
        provider(pm, RegistryProvider.class, RegistryProvider.PACKAGE, RegistryProvider.NAME,
            RegistryProvider.PACKAGE + ".registry");
        return camera;
    }

    /**
     * Builds an exported ProviderInfo and adds it to the package manager so it can be resolved.
     * create then instantiates the provider with that info, which makes its authority usable.
     */
    private static void provider(ShadowPackageManager pm, Class<? extends ContentProvider> clazz, String pkg,
        String name, String authority) {
        ProviderInfo info = new ProviderInfo();
        info.packageName = pkg;
        info.name = name;
        info.authority = authority;
        info.exported = true;
        pm.addOrUpdateProvider(info);
        Robolectric.buildContentProvider(clazz).create(info);
    }

    /**
     * Checks the condition before each round, so an already true condition costs no idling. There
     * are up to 1000 rounds, each running pending main-looper tasks and sleeping 10 ms, about ten
     * seconds in all. The final assertTrue fails the test if the condition never held.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
