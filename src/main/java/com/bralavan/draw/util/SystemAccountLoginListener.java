/*
 * Single-method callback through which a caller receives a JSONObject on success.
 */
package com.bralavan.draw.util;

import org.json.JSONObject;

public interface SystemAccountLoginListener {
    void onSuccess(JSONObject data);
}
