/*
 * Holds one process-wide NLU client whose fields describe the app, device, user, skill and
 * session, and turns them into a JSON POST body. Each entry point (click, clickSync, voice,
 * launch, requestFunPark) first overwrites utterance and eventIssuedContext, then calls
 * buildParams. buildParams snapshots every field, mints a new requestId and clears newSession, and
 * the entry point then sends the body; asynchronous sends reply through HttpResponseCallback.
 * Because buildParams runs before each entry point builds its request, the x-requested-id header
 * carries the id placed in that body. Setters return the instance so configuration can be chained
 * before the first request.
 */
package com.bralavan.draw.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.bralavan.draw.config.config;
import com.bralavan.draw.http.contract.NluCallback;
import com.walkud.rom.checker.Rom;
import com.walkud.rom.checker.RomIdentifier;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Nlu {

    /**
     * Created eagerly with the class; the private constructor keeps it the only instance.
     */
    protected final static Nlu INSTANCE = new Nlu();

    private static final okhttp3.MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Cache for the device description string; empty means not yet computed.
     */
    private static String systemVersion = "";

    /**
     * Static and shared across requests; sent as both sessionId and skillSessionId until
     * refreshSessionId replaces it.
     */
    protected static String sessionId = UUID.randomUUID().toString();

    protected String endPoint = "";

    protected String sdkVersion = "3.0";

    protected String appVersion = "1.0";

    protected String appPackage = "";

    protected String appOpenId = "";

    protected String skillName = "";

    protected String utterance = "";

    /**
     * Serialized event JSON for the current request; each entry point overwrites it before calling
     * buildParams.
     */
    protected String eventIssuedContext = "";

    protected Integer botId = 0;

    protected Integer domainId = 0;

    protected Integer skillId = 0;

    protected Integer intentId = 0;

    protected String intentName = "Default";

    protected String deviceUUID = "";

    protected String deviceOpenId = "";

    /**
     * Set by launch and cleared by buildParams, so only the next body carries true.
     */
    protected Boolean newSession = false;

    protected String userOpenId = "";

    /**
     * Used as organizationId in both the user and device union id entries.
     */
    protected Integer orgId = 12;

    protected String city = "";

    protected String userUnionId = "";

    protected String deviceUnionId = "";

    /**
     * Minted per body in buildParams and reused as the x-requested-id header of the request that
     * follows.
     */
    private String requestId = "";

    /**
     * Optional extra object, sent as "context" only when non-null.
     */
    private JSONObject context = null;

    private final Handler mHandler = new Handler();

    private int retryNumber = 0;

    private Nlu() {
    }

    public static Nlu getInstance() {
        return INSTANCE;
    }

    /**
     * Computes the string once from the detected ROM and Build fields, replacing spaces in
     * manufacturer and model with underscores, then returns the cached copy.
     */
    private static String getSystemVersion() {
        if (systemVersion.equals("")) {
            Rom rom = RomIdentifier.getRom();
            systemVersion = "Rom$" + rom.name() +
                    "RomV$" + rom.getVersionCode() +
                    "RomVC$" + rom.getVersionName() +
                    "F$" + Build.MANUFACTURER.replaceAll(" ", "_") +
                    "M$" + Build.MODEL.replaceAll(" ", "_") +
                    "C" + Build.VERSION.CODENAME +
                    "R" + Build.VERSION.RELEASE +
                    "S" + Build.VERSION.SDK_INT;
        }

        return systemVersion;
    }

    /**
     * Overrides the cached value; passing an empty string makes the next read recompute it.
     */
    public void setSystemVersion(String systemVersion)
    {
        Nlu.systemVersion = systemVersion;
    }

    /**
     * Returns the JSON body as text, or an empty string if any put throws; the entry points still
     * send whatever string comes back.
     */
    protected String buildParams() {
        try {
            JSONObject params = new JSONObject();

            if (context != null) {
                params.put("context", context);
            }

            JSONObject appParams = new JSONObject();
            appParams.put("sdkVersion", sdkVersion);
            appParams.put("openId", appOpenId);
            appParams.put("appVersion", appVersion);
            appParams.put("osVersion", getSystemVersion());
            appParams.put("appPackage", appPackage);
            params.put("app", appParams);

            Date date = new Date();
            params.put("sessionId", sessionId);
            params.put("utterance", utterance);
            params.put("timestamp", date.getTime());
            params.put("botId", botId);
            params.put("domainId", domainId);
            params.put("skillId", skillId);
            params.put("skillName", skillName);
            params.put("intentId", intentId);
            params.put("intentName", intentName);
            params.put("slotEntities", new JSONArray());
            // A fresh UUID per body, so each request gets its own id.
            requestId = UUID.randomUUID().toString();
            params.put("requestId", requestId);

            JSONObject deviceParams = new JSONObject();
            deviceParams.put("uuid", deviceUUID);
            deviceParams.put("deviceOpenId", deviceOpenId);
            params.put("device", deviceParams);

            JSONObject skillSessionParams = new JSONObject();
            skillSessionParams.put("newSession", newSession);
            // Consumed here so that a launch marks just one request as a new session.
            newSession = false;
            skillSessionParams.put("skillSessionId", sessionId);
            params.put("skillSession", skillSessionParams);

            JSONObject coinContextParams = new JSONObject();
            // nluDimConf is omitted only when the event context is exactly "{}"; the default empty
            // string still gets it.
            if (!Objects.equals(eventIssuedContext, "{}")) {
                coinContextParams.put("nluDimConf", "{\"ProductForField\":\"general\",\"ProductScreen\":\"screen\",\"ProductUsageScene\":\"home\",\"autoAgeGender\":false,\"ProductForAge\":\"adult\"}");
            }
            params.put("coinContext", coinContextParams);

            JSONObject requestDataParams = new JSONObject();
            requestDataParams.put("eventIssuedContext", eventIssuedContext);
            requestDataParams.put("userOpenId", userOpenId);
            requestDataParams.put("deviceOpenId", deviceOpenId);
            requestDataParams.put("city", city);

            JSONArray userUnionIds = new JSONArray();
            JSONObject uid = new JSONObject();
            uid.put("organizationId", orgId);
            uid.put("unionId", userUnionId);
            userUnionIds.put(0, uid);
            // Stored as JSON text rather than a nested array; with default fields it reads
            // [{"organizationId":12,"unionId":""}].
            requestDataParams.put("userUnionIds", userUnionIds.toString());

            JSONArray deviceUnionIds = new JSONArray();
            JSONObject did = new JSONObject();
            did.put("organizationId", orgId);
            did.put("unionId", deviceUnionId);
            deviceUnionIds.put(0, did);

            requestDataParams.put("deviceUnionIds", deviceUnionIds.toString());
            params.put("requestData", requestDataParams);

            return params.toString();
        } catch (Exception e) {
            Log.e("build params error", e.getMessage(), e);
            return "";
        }
    }

    /**
     * Sends a UI event named by action. The caller's data object gains an action key and is placed
     * both under target.dataset and under data. A null data throws inside the try, so the error is
     * only logged and cb is never called.
     */
    public void click(Context context, String action, JSONObject data, NluCallback cb) {
        Log.i("request params", "click: " + action);
        utterance = "EventIssued";

        try {
            // Builds a target with attributes, tagName div and dataset, then wraps it as a
            // $userEvent under the ScreenScene namespace and the UserEvent name.
            JSONObject coinEventDetail = new JSONObject();
            JSONObject target = new JSONObject();
            target.put("attributes", "{}");
            target.put("tagName", "div");
            data.put("action", action);
            target.put("dataset", data);
            coinEventDetail.put("target", target);
            coinEventDetail.put("timestamp", 0);
            coinEventDetail.put("data", data);
            // The event timestamp is fixed at 0; the body's top-level timestamp comes from
            // buildParams.
            coinEventDetail.put("type", "$userEvent");

            JSONObject coinEvent = new JSONObject();
            coinEvent.put("coinEventNs", "ScreenScene");
            coinEvent.put("coinEventName", "UserEvent");
            coinEvent.put("coinEventName", "UserEvent");
            coinEvent.put("eventDetail", coinEventDetail);


            eventIssuedContext = coinEvent.toString();

            request(buildParams(), new HttpResponseCallback(context, cb));
        } catch (Exception e) {
            Log.e("build params error", e.getMessage(), e);
        }
    }

    /**
     * Same event payload as click, but blocks on the calling thread and returns the raw Response,
     * or null when building or sending fails; Android does not allow this network call on the main
     * thread.
     */
    public Response clickSync(Context context, String action, JSONObject data) {
        utterance = "EventIssued";

        try {
            JSONObject coinEventDetail = new JSONObject();
            JSONObject target = new JSONObject();
            target.put("attributes", "{}");
            target.put("tagName", "div");
            data.put("action", action);
            target.put("dataset", data);
            coinEventDetail.put("target", target);
            coinEventDetail.put("timestamp", 0);
            coinEventDetail.put("data", data);
            coinEventDetail.put("type", "$userEvent");

            JSONObject coinEvent = new JSONObject();
            coinEvent.put("coinEventNs", "ScreenScene");
            coinEvent.put("coinEventName", "UserEvent");
            coinEvent.put("coinEventName", "UserEvent");
            coinEvent.put("eventDetail", coinEventDetail);


            eventIssuedContext = coinEvent.toString();

            return requestSync(buildParams());
        } catch (Exception e) {
            Log.e("build params error", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Posts to endPoint with only app=1 and no token header, unlike request. A returned Response
     * holds an open body that the caller must close; an I/O error is logged and yields null.
     */
    public Response requestSync(String params) {
        okhttp3.RequestBody body = RequestBody.create(params, JSON);
        OkHttpClient client = new OkHttpClient();
        String userAgent = getSystemVersion() + " " + sdkVersion + " " + appPackage + " " + appVersion + " okhttp 4.10.0";
        Request request = new Request.Builder()
                .url(endPoint + "?app=1")
                .header("x-requested-id", requestId)
                .header("user-agent", userAgent)
                .post(body)
                .build();
        try {
            return client.newCall(request).execute();
        }catch (Exception e) {
            Log.e("request params error", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Sends free text as the utterance with a SkillInvoke event for the current skillId; for
     * skillId 42 the eventDetail becomes {"skillId":"42"}.
     */
    public void voice(Context context, String utterance, NluCallback callback) {

        Log.i("request params", "voice: " + utterance);
        this.utterance = utterance;
        eventIssuedContext = "{\"coinEventNs\":\"DirectNlu\",\"coinEventName\":\"SkillInvoke\",\"eventDetail\":{\"skillId\":\"$SKILLID\"}}";
        String tmpEventIssuedContext = "{\"coinEventNs\":\"DirectNlu\",\"coinEventName\":\"SkillInvoke\",\"eventDetail\":{\"skillId\":\"$SKILLID\"}}";
        // The placeholder is replaced with the number as text, so the id stays quoted in the JSON.
        tmpEventIssuedContext = tmpEventIssuedContext.replace("$SKILLID", skillId.toString());
        eventIssuedContext = tmpEventIssuedContext;
        request(buildParams(), new HttpResponseCallback(context, callback));
    }

    /**
     * Marks the body as a new session before delegating to voice.
     */
    public void launch(Context context, String utterance, NluCallback callback) {
        newSession = true;
        voice(context, utterance, callback);
    }

    public void launch(Context context, NluCallback callback) {
        newSession = true;
        // The utterance prefixes skillName with the Chinese verb for open; an empty skillName
        // leaves just that word.
        voice(context, "打开" + skillName, callback);
    }

    /**
     * Asynchronous send to endPoint with app=1 and uid=true plus the token from config; the
     * callback runs on an OkHttp thread.
     */
    protected void request( String params, Callback callback) {
        Log.i("request params", params);

        okhttp3.RequestBody body = RequestBody.create(params, JSON);
        OkHttpClient client = new OkHttpClient();
        String userAgent = getSystemVersion() + " " + sdkVersion + " " + appPackage + " " + appVersion + " okhttp 4.10.0";
        Request request = new Request.Builder()
                .url(endPoint + "?app=1&uid=true")
                .header("x-requested-id", requestId)
                .header("user-agent", userAgent)
                .header("token", config.token)
                .post(body)
                .build();

        client.newCall(request).enqueue(callback);
    }


    // 请求网站FUNPARK


    public void requestFunPark(Context context, String action, JSONObject data, NluCallback cb) {
        // Posts the same UI event format as click, but to a fixed service URL instead of endPoint.
        // If building the event throws, the failure is only logged and the body goes out with the
        // previous eventIssuedContext.
        utterance = "EventIssued";

        try {
            JSONObject coinEventDetail = new JSONObject();
            JSONObject target = new JSONObject();
            target.put("attributes", "{}");
            target.put("tagName", "div");
            data.put("action", action);
            target.put("dataset", data);
            coinEventDetail.put("target", target);
            coinEventDetail.put("timestamp", 0);
            coinEventDetail.put("data", data);
            coinEventDetail.put("type", "$userEvent");

            JSONObject coinEvent = new JSONObject();
            coinEvent.put("coinEventNs", "ScreenScene");
            coinEvent.put("coinEventName", "UserEvent");
            coinEvent.put("coinEventName", "UserEvent");
            coinEvent.put("eventDetail", coinEventDetail);


            eventIssuedContext = coinEvent.toString();
        } catch (Exception e) {
            Log.e("build params error", e.getMessage(), e);
        }
        String params = buildParams();
        Log.i("MyLoginActivity", params);
        okhttp3.RequestBody body = RequestBody.create(params, JSON);
        OkHttpClient client = new OkHttpClient();
        String userAgent = getSystemVersion() + " " + sdkVersion + " " + appPackage + " " + appVersion + " okhttp 4.10.0";

        Request request = new Request.Builder()
                .url("https://www.service.example/api/skills/tmall/funParkApp?uid=true")
                .header("x-requested-id", requestId)
                .header("user-agent", userAgent)
                .header("token", config.token)
                .post(body)
                .build();

        client.newCall(request).enqueue(new HttpResponseCallback(context, cb));
    }


    // ======================================================================
    // 基础设置


    public Nlu setContext(JSONObject context) {
        // A null context removes the "context" key from later bodies.
        this.context = context;
        return this;
    }

    public Nlu setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public Nlu setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public Nlu setAppPackage(String appPackage) {
        this.appPackage = appPackage;
        return this;
    }

    public Nlu setAppOpenId(String appOpenId) {
        this.appOpenId = appOpenId;
        return this;
    }

    // ======================================================================
    // 机器人设置


    public Nlu setSkillName(String skillName) {
        this.skillName = skillName;
        return this;
    }
    public String getSkillName() {
        return skillName; // 返回当前的 skillName
    }

    public Nlu setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
        return this;
    }

    public Nlu setDeviceOpenId(String deviceOpenId) {
        this.deviceOpenId = deviceOpenId;
        return this;
    }

    public Nlu setUserOpenId(String userOpenId) {
        this.userOpenId = userOpenId;
        return this;
    }

    public Nlu setOrgId(Integer orgId) {
        this.orgId = orgId;
        return this;
    }

    public Nlu setCity(String city) {
        this.city = city;
        return this;
    }

    public Nlu setUserUnionId(String userUnionId) {
        this.userUnionId = userUnionId;
        return this;
    }

    public Nlu setDeviceUnionId(String deviceUnionId) {
        this.deviceUnionId = deviceUnionId;
        return this;
    }

    /**
     * request and requestSync append a query string beginning with ? to this base URL.
     */
    public Nlu setEndpoint(String endpoint) {
        this.endPoint = endpoint;
        return this;
    }

    public Nlu setSkillId(Integer skillId) {
        this.skillId = skillId;
        return this;
    }

    public Nlu setIntentId(Integer intentId) {
        this.intentId = intentId;
        return this;
    }

    public Nlu setIntentName(String intentName) {
        this.intentName = intentName;
        return this;
    }


    // ======================================================================
    // 获取配置项

    // 用户的UnionID
    public String getUnionId() {
        return userUnionId;
    }

    // 用户的OpenID
    public String getUserOpenId() {
        return userOpenId;
    }


    public String getUserAgent() {
        // The same string that request, requestSync and requestFunPark send as the user-agent
        // header.
        return getSystemVersion() + " " + sdkVersion + " " + appPackage + " " + appVersion + " okhttp 4.10.0";
    }

    // 生成新的会话ID
    public void refreshSessionId() {
        // Affects every later body, since sessionId is static and read fresh in each buildParams
        // call.
        sessionId = UUID.randomUUID().toString();
    }
}
