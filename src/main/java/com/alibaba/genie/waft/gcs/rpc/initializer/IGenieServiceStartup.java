package com.alibaba.genie.waft.gcs.rpc.initializer;

import android.content.Context;
import android.util.Pair;

import java.util.List;

/**
 * A class named in the GenieServicePublisher provider's meta-data (value @string/waft_gcs_startup):
 * created with its no-arg constructor, it names the services this app publishes to the registry.
 */
public interface IGenieServiceStartup {

    void create(Context context);

    /**
     * @return pairs of (API interface class name, implementation class name)
     */
    List<Pair<String, String>> publish();
}
