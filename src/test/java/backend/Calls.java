package backend;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.media.TTS;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import asr.SpeechRecognizer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The app's calls to the backend stand-in, sent as its code sends them, for tests that need a user and data. */
public class Calls {
    public static final String ENDPOINT = "https://draw-api.example/api/skills/tmall/fingerGraffiti?app=1&uid=true";
    static final String FUN_PARK = "https://www.service.example/api/skills/tmall/funParkApp?uid=true";
    public static final String GRAFFITI = "https://www.drawapp.example/api/gptapp/graffiti/";

    /** An Nlu click (Nlu.click); returns the reply's data. */
    public static JSONObject click(String url, String token, String action, JSONObject data) throws Exception {
        data.put("action", action);
        JSONObject event = new JSONObject().put("coinEventNs", "ScreenScene").put("coinEventName", "UserEvent")
                .put("eventDetail", new JSONObject().put("data", data).put("type", "$userEvent"));
        JSONObject body = new JSONObject().put("utterance", "EventIssued")
                .put("requestData", new JSONObject().put("eventIssuedContext", event.toString()));
        Request request = new Request.Builder().url(url).header("token", token)
                .post(RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data");
        }
    }

    /** Signs in by SMS code; returns the token. */
    public static String login(String phone) throws Exception {
        Backend.start();
        click(FUN_PARK, "", "SendSmsCode", new JSONObject().put("phone", phone));
        return click(FUN_PARK, "", "VerifySmsCode", new JSONObject().put("phone", phone)
                .put("smsCode", Backend.smsCode(phone))).getString("token");
    }

    /** A REST call under graffiti/ with the Authorization header; returns the whole reply. */
    public static JSONObject post(String token, String path, JSONObject body) throws Exception {
        Request request = new Request.Builder().url(GRAFFITI + path).header("Authorization", token)
                .post(RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Marks an order paid, as the payment provider's notice would (the app never sends it); the only way to pay. */
    public static void paid(int order) throws Exception {
        Request request = new Request.Builder().url("https://www.drawapp.example/pay/notify")
                .post(RequestBody.create(new JSONObject().put("out_trade_no", order).toString(),
                        MediaType.parse("application/json; charset=utf-8"))).build();
        new OkHttpClient().newCall(request).execute().close();
    }

    /**
     * Signs in by SMS code and, for a member, buys the first plan of the membership screen and pays it (the test's own
     * paid mark); the app then takes the membership (and the rest the home screen keeps) from HomeData. Returns the token.
     */
    public static String member(String phone, boolean member) throws Exception {
        String token = login(phone);
        if (member) {
            paid(click(ENDPOINT, token, "ChannelEnterPay", new JSONObject()).getJSONArray("memberList")
                    .getJSONObject(0).getInt("order"));
        }
        config.setToken(token);
        JSONObject home = click(ENDPOINT, token, "HomeData", new JSONObject());
        config.updateVipInfo(home);
        // what else MainActivity keeps from HomeData for the other screens
        config.checkImageToken = home.getString("checkImageToken");
        config.showAiDrawVideo = home.getBoolean("show_ai_draw_video");
        prefs().edit().putString("user_id_encrypt", home.getJSONObject("memberInfo").getString("user_id_encrypt")).commit();
        return token;
    }

    /** member(phone, member) for a user who has set this nickname. */
    public static String member(String phone, boolean member, String nickname) throws Exception {
        String token = member(phone, member);
        click(ENDPOINT, token, "SetNickname", new JSONObject().put("nickname", nickname));
        return token;
    }

    /** The app's prefs ("userInfo"), where it keeps the sign-in, the consent and what its screens remember. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** Has the bucket refuse (403) or take again the uploads to this user's folder. */
    public static void denyUploads(String token, boolean deny) throws Exception {
        Request request = new Request.Builder().url("https://cdn.drawapp.example/oss/deny").header("Authorization", token)
                .post(RequestBody.create(new JSONObject().put("deny", deny).toString(),
                        MediaType.parse("application/json; charset=utf-8"))).build();
        new OkHttpClient().newCall(request).execute().close();
    }

    /** Uploads a file as the app does (GetCdnToken, then the OSS form); returns its key. */
    public static String upload(String token, byte[] file) throws Exception {
        JSONObject cdn = click(ENDPOINT, token, "GetCdnToken", new JSONObject());
        String key = cdn.getString("dir") + System.nanoTime() + ".png";
        MultipartBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("OSSAccessKeyId", cdn.getString("accessid"))
                .addFormDataPart("policy", cdn.getString("policy"))
                .addFormDataPart("Signature", cdn.getString("signature"))
                .addFormDataPart("key", key)
                .addFormDataPart("file", "a.png", RequestBody.create(file, MediaType.parse("image/png")))
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(cdn.getString("host")).post(form).build()).execute().close();
        return key;
    }

    /** A picture the backend serves (an upload, a page of the catalogue...), decoded (needs @GraphicsMode NATIVE). */
    public static Bitmap picture(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            byte[] b = r.body().bytes();
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
    }

    /** The newest painting of the user's album, decoded. */
    public static Bitmap newestPainting(String token) throws Exception {
        return picture(click(ENDPOINT, token, "Album", new JSONObject().put("page", 1))
                .getJSONArray("list").getJSONObject(0).getString("painting"));
    }

    /** The play time the backend has left for the user today (an UpdateTime of nothing). */
    public static int remainingTime(String token) throws Exception {
        return click(ENDPOINT, token, "UpdateTime", new JSONObject().put("useTime", 0)).getInt("remainingTime");
    }

    /**
     * Stays on a screen a moment and leaves it by its back button; the time it metered (the wall clock) comes off the
     * play time the app holds, which started at before, and off the server's.
     */
    public static void leave(ActivityController<? extends Activity> screen, String token, int before) {
        LockSupport.parkNanos(300_000_000);
        screen.get().findViewById(R.id.backBtn).performClick();
        if (!screen.get().isFinishing()) throw new AssertionError("the back button did not leave");
        screen.pause().stop().destroy();
        int used = before - config.remainingTime;
        if (used < 300 || used >= 60_000) throw new AssertionError("play time used: " + used);
        waitFor(() -> {
            try {
                return remainingTime(token) == before - used;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Whether two colours differ by no more than a JPEG's or a scaled picture's error. */
    public static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    /**
     * Taps a screen's save with the sign-in ended on the server (no upload token); true when the saving dialog closes
     * and the next tap saves again (a new dialog, refused in turn).
     */
    public static boolean savesAgainAfterARefusedUpload(View save) {
        config.setToken("expired");
        save.performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        waitFor(() -> !saving.isShowing());
        save.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        waitFor(() -> !again.isShowing());
        return again != saving;
    }

    /**
     * Saves a drawing in the user's album as the boards do (upload, then SaveImage): a white 8x8 PNG with a 4x4 square
     * of the colour in its middle, blank when the colour is white (needs @GraphicsMode NATIVE). Returns its id.
     */
    public static int saveDrawing(String token, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        for (int i = 0; i < 16; i++) b.setPixel(2 + i % 4, 2 + i / 4, color);
        return click(ENDPOINT, token, "SaveImage", new JSONObject().put("image", upload(token, png(b)))).getInt("id");
    }

    /** Saves a drawing (see saveDrawing) and enters it in the competition as the album does; returns its id. */
    public static int enter(String token, int color) throws Exception {
        int id = saveDrawing(token, color);
        click(ENDPOINT, token, "JoinCompetition", new JSONObject().put("id", id));
        return id;
    }

    /** Publishes a work on the creation planet as AI drawing does, of so many [sketch, picture] groups; returns its ID. */
    public static int publish(String token, String topic, int groups) throws Exception {
        String sketch = "https://cdn.drawapp.example/" + upload(token, png(Color.WHITE));
        String picture = "https://cdn.drawapp.example/" + upload(token, png(Color.BLUE));
        JSONArray images = new JSONArray();
        for (int i = 0; i < groups; i++) images.put(new JSONArray().put(sketch).put(picture));
        return post(token, "planet/publish", new JSONObject().put("topic", topic).put("images", images))
                .getJSONObject("data").getInt("ID");
    }

    /** Grants the storage permission; returns what the next picture saved to the gallery (MediaStore) is written to. */
    public static ByteArrayOutputStream gallery(Context screen) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return nextInGallery(screen);
    }

    /** What the next picture saved to the gallery (MediaStore) is written to. */
    public static ByteArrayOutputStream nextInGallery(Context screen) {
        shadowOf(screen.getContentResolver()).setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(screen.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery);
        return gallery;
    }

    /** Runs the main looper until the app's background work (its calls, Glide) gives what the test waits for. */
    public static void waitFor(BooleanSupplier done) {
        boolean there = done.getAsBoolean();
        for (int i = 0; i < 600 && !there; i++) {
            // the screen's clock and a real wait: Robolectric turns Thread.sleep into clock time only
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(50_000_000);
            there = done.getAsBoolean();
        }
        if (!there) throw new AssertionError("the screen did not get there");
    }

    /** An 8x8 PNG of one colour (needs @GraphicsMode NATIVE). */
    public static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return png(b);
    }

    /** A bitmap encoded as PNG. */
    public static byte[] png(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A finger drawn from (x0, y0) to (x1, y1) over a view, in ten moves; a tap when the two are the same. */
    public static void swipe(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A finger put down at (fromX, fromY), moved to (toX, toY) and lifted there, all at one moment; then the main looper run. */
    public static void drag(View v, int fromX, int fromY, int toX, int toY) {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, fromX, fromY}, {MotionEvent.ACTION_MOVE, toX, toY}, {MotionEvent.ACTION_UP, toX, toY}}) {
            MotionEvent ev = MotionEvent.obtain(t, t, e[0], e[1], e[2], 0);
            v.dispatchTouchEvent(ev);
            ev.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour a view shows at its centre, drawn as the screen draws it (needs @GraphicsMode NATIVE). */
    public static int centre(View v) {
        return at(v, 0.5f, 0.5f);
    }

    /** The colour a view shows at a point given as fractions of its width and height. */
    public static int at(View v, float x, float y) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel((int) (v.getWidth() * x), (int) (v.getHeight() * y));
    }

    /** The text a TextView under a view shows. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text a TextView of a screen shows. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether a view of a screen is visible. */
    public static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a view of a screen and runs what the tap posted. */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class name of the next activity a screen has started, or null. */
    public static String started(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Waits until a screen has started another activity (see waitFor); returns its intent. */
    public static Intent waitForStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Lets Robolectric's MediaPlayer play the app's res/raw clips (it plays no source it is not told about), each for
     * as long as its WAV file lasts; returns the players the app creates from then on.
     */
    public static List<ShadowMediaPlayer> clips() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (Field f : R.raw.class.getFields()) {
            int id = f.getInt(null);
            try (InputStream in = app.getResources().openRawResource(id)) {
                ByteBuffer wav = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
                int ms = (int) (wav.getInt(40) * 1000L / wav.getInt(28)); // data bytes / bytes a second
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                        new ShadowMediaPlayer.MediaInfo(ms, 0));
            } catch (Resources.NotFoundException e) {
                // an id no code plays
            }
        }
        List<ShadowMediaPlayer> made = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(shadow));
        return made;
    }

    /** Whether the app has made a player of this res/raw clip (see clips). */
    public static boolean played(List<ShadowMediaPlayer> players, int clip) {
        return players.stream().anyMatch(p -> p.getSourceResId() == clip);
    }

    /** Opens a screen's mic (TTS.openMic) and says this into it; fails when the mic does not take it. */
    public static void hear(Activity screen, String text) {
        TTS.openMic(screen);
        shadowOf(Looper.getMainLooper()).idle();
        if (!SpeechRecognizer.hear(text)) throw new AssertionError("the mic did not take: " + text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row showing this nickname in a ranking the screens build in code (flowers, planet experts), or null. */
    public static ViewGroup row(ViewGroup list, String nickname) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (((TextView) row.getChildAt(2)).getText().toString().equals(nickname)) return row;
        }
        return null;
    }

    /** The count a row of those rankings shows last (flowers or loves). */
    public static String count(ViewGroup row) {
        return ((TextView) ((ViewGroup) row.getChildAt(6)).getChildAt(1)).getText().toString();
    }

    /**
     * Forgets the file roots androidx's FileProvider keeps from the first app that shared a file in this JVM: each
     * test's app has its own cache directory, and Robolectric keeps the class from one test to the next.
     */
    public static void forgetFileRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Breaks the network between the app and the backend stand-in for this user's calls (POST /net/break): "drop" (the
     * connection closed unanswered), "error" (500, not JSON), "slow" (answered 1.5 s late); "" mends it.
     */
    public static void network(String token, String how) throws Exception {
        Request request = new Request.Builder().url("https://www.drawapp.example/net/break").header("Authorization", token)
                .post(RequestBody.create(new JSONObject().put("how", how).toString(),
                        MediaType.parse("application/json; charset=utf-8"))).build();
        new OkHttpClient().newCall(request).execute().close();
    }
}
