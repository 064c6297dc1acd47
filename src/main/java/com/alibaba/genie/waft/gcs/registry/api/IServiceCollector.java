/*
 * Declares the cross-process service registry, where providers record service metadata singly or
 * in bulk and callers look it up by interface class name.
 */
package com.alibaba.genie.waft.gcs.registry.api;

import com.taobao.aranger.annotation.type.ServiceName;
import com.taobao.aranger.exception.IPCException;

import java.util.List;

@ServiceName("com.alibaba.genie.waft.gcs.registry.ServiceCollector")
public interface IServiceCollector {

    void collect(ServiceMetadata serviceMetadata) throws IPCException;

    void collect(List<ServiceMetadata> list) throws IPCException;

    /**
     * 当targetClazzName对应的服务无法找到时，返回null
     */
    ServiceMetadata find(String targetClazzName) throws IPCException;
}
