// Stand-in for the Genie device's registry app, which is not rebuilt: its ARanger provider (on the device
// com.alibaba.genie.waft.gcs.registry.GenieRegistryInstaller in com.alibaba.ailabs.genie.smartapp) hosts the
// service registry (ServiceRegistry) and the auth service (AuthService).
package genie.device;

import android.os.Bundle;

import com.taobao.aranger.core.ipc.provider.ARangerProvider;

public class RegistryProvider extends ARangerProvider {

    public static final String PACKAGE = "com.alibaba.ailabs.genie.smartapp";
    public static final String NAME = "com.alibaba.genie.waft.gcs.registry.GenieRegistryInstaller";
    private static final String COLLECTOR = "com.alibaba.genie.waft.gcs.registry.ServiceCollector";

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // apps ask for the registry by its name on the device
        return super.call(method, COLLECTOR.equals(arg) ? ServiceRegistry.class.getName() : arg, extras);
    }
}
