// Stand-in for HMS's OnSuccessListener (Huawei Mobile Services are absent here).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
