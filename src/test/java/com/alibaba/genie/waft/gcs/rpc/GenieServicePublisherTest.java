/*
 * Tests GenieServicePublisher as the host of ARanger calls. With no registry,
 * GenieServiceLoader.load returns null, and nothing fails at start. Calls aimed at the publisher
 * component reach the classes they name: a shared Collector through createSingleton and a
 * Permissions instance through create. A startup class whose create throws is logged as an error
 * under the tag GenieRPCInitializer and does not stop the provider's creation.
 */
package com.alibaba.genie.waft.gcs.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.alibaba.ailabs.genie.authservice.api.AuthProtocolParameters;
import com.alibaba.ailabs.genie.authservice.api.AuthResponse;
import com.alibaba.ailabs.genie.authservice.api.ICloudRequestPermissionListener;
import com.alibaba.ailabs.genie.authservice.api.IRequestPermissionListener;
import com.alibaba.ailabs.genie.authservice.api.IRequestPermissions;
import com.alibaba.genie.waft.gcs.registry.api.IServiceCollector;
import com.alibaba.genie.waft.gcs.registry.api.ServiceMetadata;
import com.alibaba.genie.waft.gcs.rpc.initializer.IGenieServiceStartup;
import com.taobao.aranger.ARanger;
import com.taobao.aranger.exception.IPCException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenieServicePublisherTest {

    /** A service the app's publisher hosts for the test: keeps what it is given. */
    public static class Collector implements IServiceCollector {
        /**
         * All handles from createSingleton reach the same Collector, so this list is shared
         * between them.
         */
        final List<ServiceMetadata> list = new ArrayList<>();

        @Override
        public void collect(ServiceMetadata serviceMetadata) {
            list.add(serviceMetadata);
        }

        @Override
        public void collect(List<ServiceMetadata> list) {
            this.list.addAll(list);
        }

        @Override
        public ServiceMetadata find(String targetClazzName) {
            // A linear scan that returns the first entry whose service API equals the name, or
            // null when none does.
            for (ServiceMetadata m : list) {
                if (m.getServiceApi().equals(targetClazzName)) {
                    return m;
                }
            }
            return null;
        }
    }

    public static class Permissions implements IRequestPermissions {
        @Override
        public void requestPermissions(AuthProtocolParameters parameters, IRequestPermissionListener listener) throws IPCException {
            // The listener is called before the method returns, with a successful response whose
            // other fields are null.
            listener.authServiceResponse(new AuthResponse(true, null, null, null));
        }

        @Override
        public void cloudRquestPermissions(String type, String id, ICloudRequestPermissionListener listener) {
        }
    }

    @Test
    public void publisherStartsWithTheAppAndCarriesARangerCalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // no Genie registry on this phone: the loader finds nothing, and nothing crashed at start
        assertNull(GenieServiceLoader.load(IRequestPermissions.class));

        ComponentName publisher = new ComponentName(app, GenieServicePublisher.class);
        // The proxy targets the test app's own publisher component, which hosts Collector by class
        // name.
        IServiceCollector collector = ARanger.createSingleton(publisher, Collector.class.getName(), IServiceCollector.class);
        ServiceMetadata one = new ServiceMetadata(app.getPackageName(), publisher.getClassName(), "a.Api", "a.Impl");
        ServiceMetadata two = new ServiceMetadata("other.pkg", "other.Provider", "b.Api", "b.Impl", "2.0");
        collector.collect(one);
        collector.collect(Collections.singletonList(two));
        ServiceMetadata found = collector.find("b.Api");
        // found is a different object that equals two. The metadata therefore crosses the call as
        // a copy, and ServiceMetadata is compared by value; the five-argument constructor's extra
        // field takes part in that comparison.
        assertNotSame(two, found);
        assertEquals(two, found);
        // A second singleton handle finds what the first collected, which proves the two handles
        // share one instance.
        assertEquals(one, ARanger.createSingleton(publisher, Collector.class.getName(), IServiceCollector.class).find("a.Api"));
        assertNull(collector.find("c.Api"));

        IRequestPermissions permissions = ARanger.create(publisher, Permissions.class.getName(), IRequestPermissions.class);
        AuthResponse[] got = new AuthResponse[1];
        // got[0] is read right away, which relies on the listener having been called within
        // requestPermissions.
        permissions.requestPermissions(new AuthProtocolParameters("NATIVE", "id", Collections.emptyList()), r -> got[0] = r);
        assertEquals(true, got[0].isSuccess());
    }

    /** Named in the publisher's meta-data, but cannot start. */
    public static class BrokenStartup implements IGenieServiceStartup {
        @Override
        public void create(Context context) {
            // Throwing here drives the publisher's path for a failed startup.
            throw new IllegalStateException("no settings");
        }

        @Override
        public List<Pair<String, String>> publish() {
            return Collections.emptyList();
        }
    }

    @Test
    public void aStartupThatFailsIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo publisher = app.getPackageManager().getProviderInfo(
            new ComponentName(app, GenieServicePublisher.class), PackageManager.GET_META_DATA);
        publisher.metaData = new Bundle();
        publisher.metaData.putString(BrokenStartup.class.getName(), app.getString(R.string.waft_gcs_startup));
        shadowOf(app.getPackageManager()).addOrUpdateProvider(publisher);
        // Had create rethrown the startup's exception, the test would fail here, before the log
        // check.
        Robolectric.buildContentProvider(GenieServicePublisher.class).create(publisher);
        // Matches an ERROR-level entry whose throwable is the startup's IllegalStateException, not
        // just any error under that tag.
        assertTrue(ShadowLog.getLogsForTag("GenieRPCInitializer").stream()
            .anyMatch(log -> log.type == Log.ERROR && log.throwable instanceof IllegalStateException));
    }
}
