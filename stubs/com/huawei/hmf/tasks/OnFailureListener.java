// Stand-in for HMS's OnFailureListener (Huawei Mobile Services are absent here).
package com.huawei.hmf.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
