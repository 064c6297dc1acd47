// Stand-in for the Genie device's service registry (IServiceCollector), which is not rebuilt: keeps the
// services apps publish, one per API, and finds them by API name; it starts with the device's auth service.
package genie.device;

import com.alibaba.ailabs.genie.authservice.api.IRequestPermissions;
import com.alibaba.genie.waft.gcs.registry.api.IServiceCollector;
import com.alibaba.genie.waft.gcs.registry.api.ServiceMetadata;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry implements IServiceCollector {

    private final Map<String, ServiceMetadata> services = new ConcurrentHashMap<>();

    public ServiceRegistry() {
        collect(new ServiceMetadata(RegistryProvider.PACKAGE, RegistryProvider.NAME,
            IRequestPermissions.class.getName(), AuthService.class.getName()));
    }

    @Override
    public void collect(ServiceMetadata serviceMetadata) {
        services.put(serviceMetadata.getServiceApi(), serviceMetadata);
    }

    @Override
    public void collect(List<ServiceMetadata> list) {
        for (ServiceMetadata serviceMetadata : list) {
            collect(serviceMetadata);
        }
    }

    @Override
    public ServiceMetadata find(String targetClazzName) {
        ServiceMetadata serviceMetadata = services.get(targetClazzName);
        // frozen data is no service target
        return serviceMetadata == null || serviceMetadata.isFreeze() ? null : serviceMetadata;
    }
}
