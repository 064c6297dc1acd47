/*
 * Wraps the shared Nlu singleton in four fixed requests: a launch for home data and three click
 * events named Rank, ChannelEnterPay and PullPayStatus, each with an empty payload.
 */
package com.bralavan.draw.http;

import android.content.Context;

import com.bralavan.draw.http.contract.NluCallback;

import org.json.JSONObject;

public class HttpConfig {


    public static void getHomeData(Context context, NluCallback callback){
        Nlu.getInstance().launch(context,callback);
    }
    public static void getRankData(Context context, NluCallback callback){
        // A fresh JSONObject is needed on each call because click adds an action key to it.
        Nlu.getInstance().click(context,"Rank", new JSONObject(),callback);
    }
    public static void getPayData(Context context, NluCallback callback){
        Nlu.getInstance().click(context,"ChannelEnterPay",new JSONObject(),callback);

    }
    public static void getPayStatus(Context context, NluCallback callback){
        Nlu.getInstance().click(context,"PullPayStatus",new JSONObject(),callback);

    }

}
