/*
 * Callback interface marked @Callback for the aranger IPC library; it receives a ProxyModel
 * response and may throw IPCException.
 */
package com.alibaba.ailabs.genie.authservice.api;

import com.taobao.aranger.annotation.type.Callback;
import com.taobao.aranger.exception.IPCException;

@Callback
public interface ICloudRequestPermissionListener {
    void cloudAuthServiceResponse(ProxyModel response) throws IPCException;
}
