/*
 * Plain holder for one parsed NLU reply: page, request id, target uri, TTS items, raw data, flags
 * for jump timing, microphone and session end, and the user.
 */
package com.bralavan.draw.http;

import com.bralavan.draw.http.model.User;
import com.bralavan.draw.media.TtsModel;

import java.util.List;

import org.json.JSONObject;

public class NluResponse {

    // 当前页面
    public String page = "";

    public String requestId = "";

    public String uri = "";

    // TTS容器
    public List<TtsModel> tts;

    // 返回的源数据
    public JSONObject data;

    // 是否在TTS播完后再跳转
    public boolean jumpAfterTts = false;

    // 是否对话结束，启动识别
    public boolean openMic = false;

    // 是否关闭当前对话
    public boolean end = false;

    public User user;
}
