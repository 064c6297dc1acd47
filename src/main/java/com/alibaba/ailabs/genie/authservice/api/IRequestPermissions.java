/*
 * IPC service interface that carries an implementation class name in @ServiceName. It offers two
 * request calls: one takes an AuthProtocolParameters object, the other takes the app type and
 * identifier directly.
 */
package com.alibaba.ailabs.genie.authservice.api;

import com.taobao.aranger.annotation.type.ServiceName;
import com.taobao.aranger.exception.IPCException;

@ServiceName("com.alibaba.ailabs.genie.authservice.RequestPermissionsImpl")
public interface IRequestPermissions {
    void requestPermissions(AuthProtocolParameters parameters, IRequestPermissionListener authServiceResponsListener) throws IPCException;
    void cloudRquestPermissions(String genieAppType, String genieAppIdentifier, ICloudRequestPermissionListener authServiceResponsListener) throws IPCException;;
}
