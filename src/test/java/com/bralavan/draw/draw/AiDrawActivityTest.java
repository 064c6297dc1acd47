/*
 * Drives the AI drawing screen end to end against the test backend. `open` signs a user in, writes
 * the prefs the screen reads, reruns the application's setup, builds the activity from an intent
 * and waits for the credit label. `theme`, `aiDraw`, `colourOf`, `spend` and `planetWork` wrap the
 * steps that several tests share. Each test uses its own phone number, so credits and works spent
 * in one do not affect another. The tests cover the intro clip, typed, spoken and random themes,
 * the server's theme list, the drawing tools, a gallery photo, the AI result and its download,
 * publishing to the planet, re-creating a planet work, running out of credits, leaving early and
 * the membership page.
 */
package com.bralavan.draw.draw;

import static backend.Calls.click;
import static backend.Calls.prefs;
import static backend.Calls.shown;
import static backend.Calls.swipe;
import static backend.Calls.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralavan.draw.R;
import com.bralavan.draw.WebViewActivity;
import com.bralavan.draw.config.config;
import com.bralavan.draw.pay.MemberPayActivity;
import com.bralavan.draw.widget.WhiteboardView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import asr.SpeechRecognizer;
import backend.Calls;

/**
 * AI drawing as the home screen's aiDrawBtn opens it (extra video) and as the planet square's re-create opens it
 * (extras draw and theme); credits come from the server (three for everyone, more for members).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiDrawActivityTest {
    /**
     * Kept so tests can drive the lifecycle themselves, as the credits test does with pause, stop
     * and restart.
     */
    private ActivityController<AiDrawActivity> controller;
    private AiDrawActivity screen;
    private WhiteboardView board;
    /**
     * The view that takes the finger swipes; what it receives is drawn onto `board`.
     */
    private View touch;
    /**
     * Token of the user the screen runs as; set by `open`, or directly by tests that build their
     * intent by hand.
     */
    private String token;

    /** Signs in and opens the screen from home; after the first visit (the intro clip seen) unless firstVisit. */
    private void open(String phone, boolean member, boolean firstVisit) throws Exception {
        // Sets the account's membership as asked and returns its session token; membership decides
        // the credit count, for example three for a non-member and thirty for a member.
        token = Calls.member(phone, member);
        // Written before the activity is built: false makes the screen play the intro clip, true
        // skips it.
        prefs().edit().putBoolean("hasPlayVideo", !firstVisit).commit();
        // The video extra is taken from the `HomeData` reply, the same value the home screen
        // passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiDrawActivity.class)
                .putExtra("video", Calls.click(Calls.ENDPOINT, token, "HomeData", new JSONObject()).getString("video"));
        open(intent);
    }

    private void open(Intent intent) {
        // an app whose privacy terms were agreed to: voice and TTS are set up
        prefs().edit().putBoolean("agreePrivacy", true).commit();
        // The application's `onCreate` runs again after the flag is written, so its setup sees the
        // agreement.
        RuntimeEnvironment.getApplication().onCreate();
        controller = Robolectric.buildActivity(AiDrawActivity.class, intent).setup();
        screen = controller.get();
        board = screen.findViewById(R.id.white_view);
        touch = screen.findViewById(R.id.touch_view);
        // The credit label reads "x" followed by the count, so a leading "x" means the server's
        // count has arrived.
        Calls.waitFor(() -> text(screen, R.id.token_text).startsWith("x"));
        // Idles past the board's delayed white background, so pixel checks see a ready board.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Reads the board bitmap in board pixels; tests compare it with the coordinates of their own
     * swipes.
     */
    private int at(int x, int y) {
        return board.getBitmap().getPixel(x, y);
    }

    /** Types a theme in the theme popup and confirms it; waits for the check. */
    private void theme(String text) {
        Calls.waitFor(() -> shown(screen, R.id.theme_popup));
        ((EditText) screen.findViewById(R.id.theme_str)).setText(text);
        click(screen, R.id.sure_theme);
        // Either outcome ends the wait: an accepted theme closes the popup, while a refused one
        // leaves it open with an empty box.
        Calls.waitFor(() -> !shown(screen, R.id.theme_popup) || text(screen, R.id.theme_str).isEmpty());
        // the translation that follows shows nowhere on the screen
        LockSupport.parkNanos(1_000_000_000L);
    }

    /** Starts an AI drawing and waits until the credits have been counted again. */
    private void aiDraw() {
        String before = text(screen, R.id.token_text);
        click(screen, R.id.start_ai_draw);
        // Returns only once the count changes, so it suits only draws that cost a credit; the free
        // case in the credits test clicks `start_ai_draw` directly instead.
        Calls.waitFor(() -> !text(screen, R.id.token_text).equals(before));
    }

    /** The colour the server gives a theme: its thumbnail in GetAiPrompts. */
    private int colourOf(String prompt) throws Exception {
        // The server pairs each prompt with a thumbnail, and the colour at (4, 4) of that
        // thumbnail is the colour the AI result uses for the theme.
        JSONArray prompts = Calls.click(Calls.ENDPOINT, token, "GetAiPrompts", new JSONObject()).getJSONArray("prompts");
        for (int i = 0; i < prompts.length(); i++) {
            if (prompts.getJSONObject(i).getString("prompt").equals(prompt)) {
                return Calls.picture(prompts.getJSONObject(i).getString("image")).getPixel(4, 4);
            }
        }
        // An unknown prompt fails the test with the prompt as the message.
        throw new AssertionError(prompt);
    }

    /** AI drawings made by the test's own calls, as the screen sends them (a blank sketch and a theme). */
    private static void spend(String token, int n) throws Exception {
        // A plain white PNG sent as a data URL with the prompt "cat", the same body the screen
        // posts; each loop spends one credit, so n = 3 uses up a non-member's three.
        String sketch = "data:image/png;base64," + Base64.getEncoder().encodeToString(Calls.png(Color.WHITE));
        for (int i = 0; i < n; i++) {
            // `user_id_encrypt` is read from prefs, with "" if the screen never stored it.
            Calls.post(token, "aiDraw", new JSONObject().put("user_id_encrypt", prefs().getString("user_id_encrypt", ""))
                    .put("prompt", "cat").put("image_url", sketch));
        }
    }

    /** The planet square's work with this topic (home/planet-work: planet/list is the square's own). */
    private static JSONObject planetWork(String token, String topic) throws Exception {
        // Only the "hot" list is searched, and the first work whose topic matches is returned.
        JSONArray hot = Calls.post(token, "home/planet-work", new JSONObject()).getJSONObject("data").getJSONArray("hot");
        for (int i = 0; i < hot.length(); i++) {
            if (hot.getJSONObject(i).getString("topic").equals(topic)) return hot.getJSONObject(i);
        }
        throw new AssertionError("no planet work " + topic);
    }

    private static boolean dark(int c) {
        // The sum of red, green and blue must be under 240: black (0) is dark, white (765) is not,
        // and a grey of 80, 80, 80 sums to exactly 240 and so is not dark.
        return Color.red(c) + Color.green(c) + Color.blue(c) < 240;
    }

    @Test
    public void theFirstVisitPlaysTheIntroThenATypedOrSpokenThemeIsCheckedAndARandomOneIsPlain() throws Exception {
        // `firstVisit` is true, so the screen opens on the intro clip.
        open("13800001451", false, true);
        Player player = ((PlayerView) screen.findViewById(R.id.video)).getPlayer();
        Calls.waitFor(() -> shown(screen, R.id.video_popup) && player.getPlayWhenReady());
        // The screen records that the clip was seen, so a later visit skips it.
        assertTrue(prefs().getBoolean("hasPlayVideo", false));
        click(screen, R.id.hide_video_popup);
        // Hiding the popup stops playback, and the theme popup comes next.
        assertFalse(player.getPlayWhenReady());
        assertTrue(shown(screen, R.id.theme_popup));

        // a word of the server's list: refused, and no theme is left
        theme("笨蛋小猫");
        // The refusal comes back from the server asynchronously, so the test waits for its toast.
        Calls.waitFor(() -> "主题未通过安全检测，请重新输入主题".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(screen, R.id.theme_popup));
        assertEquals("", text(screen, R.id.theme_str));
        assertEquals("当前无主题", text(screen, R.id.current_theme_text));
        // Reopening the box after a refusal still shows it empty.
        click(screen, R.id.change_theme);
        assertEquals("", text(screen, R.id.theme_str));

        // spoken into the box while it is shown
        click(screen, R.id.voice_btn);
        // The recognized words reach the screen through the main looper, which is why the looper
        // is idled before the box is read.
        assertTrue(SpeechRecognizer.hear("小猫"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小猫", text(screen, R.id.theme_str));
        click(screen, R.id.sure_theme);
        // Confirming the spoken theme runs the same server check as a typed one, so the label
        // changes only after the reply.
        Calls.waitFor(() -> text(screen, R.id.current_theme_text).equals("当前主题：小猫"));
        assertFalse(shown(screen, R.id.theme_popup));
        // once the box is closed, speech goes to the server instead
        click(screen, R.id.voice_btn);
        assertTrue(SpeechRecognizer.hear("小狗"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小猫", text(screen, R.id.theme_str));

        click(screen, R.id.change_theme);
        assertTrue(shown(screen, R.id.theme_popup));
        // A random theme is one of six fixed words and skips the server check that typed themes
        // get.
        click(screen, R.id.draw_casually);
        String label = text(screen, R.id.current_theme_text);
        assertTrue(label, label.matches("当前主题：(小猫|小狗|太阳|房子|大树|汽车)"));
        // the theme itself holds no label
        click(screen, R.id.change_theme);
        assertEquals(label, "当前主题：" + text(screen, R.id.theme_str));
    }

    @Test
    public void onceTheUserHasAnAiDrawingTheThemeIsChosenFromTheServersList() throws Exception {
        Calls.member("13800001452", false);
        // One drawing is spent before the screen opens, so on opening the user already has an AI
        // drawing.
        spend(config.token, 1);
        open("13800001452", false, false);
        ViewGroup list = screen.findViewById(R.id.theme_list);
        // The list popup replaces the typing popup and fills with six server themes.
        Calls.waitFor(() -> shown(screen, R.id.choose_theme_popup) && list.getChildCount() == 6);
        assertFalse(shown(screen, R.id.theme_popup));
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each list item holds its label as its second child.
        assertEquals("太阳", ((TextView) ((ViewGroup) list.getChildAt(2)).getChildAt(1)).getText().toString());
        click(screen, R.id.choose_theme_sure);
        assertEquals("太阳", text(screen, R.id.current_theme_text));
        assertFalse(shown(screen, R.id.choose_theme_popup));
        // Three credits minus the one spent before opening leaves x2.
        assertEquals("x2", text(screen, R.id.token_text));
    }

    @Test
    public void theDrawingToolsPaintEraseUndoAndClearTheBoard() throws Exception {
        open("13800001453", false, false);
        // A horizontal black line from x 20 to 140 at y 100, so its midpoint (80, 100) must be
        // black.
        swipe(touch, 20, 100, 140, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLACK, at(80, 100));
        // The photo button hides once the board has a stroke and comes back after clear.
        assertFalse(shown(screen, R.id.btn_takephoto));

        click(screen, R.id.color_select_btn);
        ((ViewGroup) screen.findViewById(R.id.colorList)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        swipe(touch, 20, 200, 140, 200);
        assertEquals(0xFFFE2712, at(80, 200));
        click(screen, R.id.eraser_btn);
        // A vertical erase at x 80 crosses both lines, so (80, 100) turns white while (30, 100)
        // keeps its black.
        swipe(touch, 80, 60, 80, 240);
        assertEquals(Color.WHITE, at(80, 100));
        assertEquals(Color.BLACK, at(30, 100));
        // Undo takes back the erase, so the black returns at (80, 100).
        click(screen, R.id.draw_pre_btn);
        assertEquals(Color.BLACK, at(80, 100));

        click(screen, R.id.clear_btn);
        assertTrue(shown(screen, R.id.confirm_popup));
        click(screen, R.id.sure_clear);
        assertEquals(Color.WHITE, at(30, 100));
        assertTrue(shown(screen, R.id.btn_takephoto));
    }

    @Test
    public void aPhotoFromTheGalleryIsCheckedAndBecomesTheBackground() throws Exception {
        open("13800001454", false, false);
        // The permissions are granted up front so the button opens the picker at once instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        // PictureSelector takes no tap in the first 600 ms after the device's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(screen, R.id.btn_takephoto);
        assertEquals(PictureSelectorSupporterActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // the user picks a green photo: PictureSelector hands it to the screen's listener
        File photo = new File(screen.getCacheDir(), "photo.png");
        // A 1200 × 900 solid green PNG is written to the cache to stand in for the user's photo.
        Bitmap green = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setRealPath(photo.getPath());
        // The picture selector's result listener is called directly with that file, as the
        // selector would call it after a pick.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(media)));
        // The photo is loaded and checked asynchronously, so the test waits for the board's centre
        // to turn green.
        Calls.waitFor(() -> at(board.getWidth() / 2, board.getHeight() / 2) == 0xFF2E7D32);
    }

    @Test
    public void aSketchWithAThemeComesBackAsAnAiPictureThatGoesOnTheBoardAndIntoTheGallery() throws Exception {
        open("13800001455", false, false);
        // A non-member starts with three credits.
        assertEquals("x3", text(screen, R.id.token_text));
        theme("小猫");
        swipe(touch, 20, 100, 140, 100);
        aiDraw();
        // One draw costs one credit, leaving x2.
        assertEquals("x2", text(screen, R.id.token_text));
        Calls.waitFor(() -> ((ImageView) screen.findViewById(R.id.ai_image)).getDrawable() != null);
        assertTrue(shown(screen, R.id.btn_download));
        // The download button shows after a result, while the video button stays hidden.
        assertFalse(shown(screen, R.id.btn_video));

        // the server's picture: the sketch's line in the colour it gives the theme (translated), the ground light
        int cat = colourOf("小猫");
        // Switching to the AI picture lays it on the board: the sketch line at y 100 comes back in
        // the theme's colour, and the empty row at y 200 stays white.
        click(screen, R.id.change_draw);
        assertEquals(cat, at(80, 100));
        assertEquals(Color.WHITE, at(80, 200));

        // Catches what the screen writes to the gallery; it is set up before the download so the
        // write is not missed.
        ByteArrayOutputStream gallery = Calls.gallery(screen);
        click(screen, R.id.btn_download);
        assertEquals("保存成功，请到相册查看保存画作", ShadowToast.getTextOfLatestToast());
        byte[] saved = gallery.toByteArray();
        Bitmap picture = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        // The saved image has the board's size, so board coordinates can be used on it directly.
        assertEquals(board.getWidth(), picture.getWidth());
        assertEquals(cat, picture.getPixel(80, 100));
    }

    @Test
    public void theNewestSixPairsAreKeptAndTheChosenOnesArePublishedToThePlanet() throws Exception {
        open("13800001456", true, false);
        // A member starts with thirty credits.
        assertEquals("x30", text(screen, R.id.token_text));
        theme("小狗");
        click(screen, R.id.btn_upload2);
        // Publishing with no drawing yet is refused with a short toast.
        assertEquals("点击开始画后才可以发布哦", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        for (int i = 0; i < 7; i++) {
            // Seven lines at y = 30, 60, … 210, one per draw, so each pair can be told apart by
            // where its last line lies; 30 − 7 = 23 credits remain.
            swipe(touch, 20, 30 + 30 * i, 140, 30 + 30 * i);
            aiDraw();
        }
        assertEquals("x23", text(screen, R.id.token_text));
        click(screen, R.id.btn_upload2);
        ViewGroup pairs = screen.findViewById(R.id.paintingList);
        assertTrue(shown(screen, R.id.publish_popup));
        // Only the newest six of the seven pairs are offered.
        assertEquals(6, pairs.getChildCount());
        assertEquals("小狗", text(screen, R.id.publish_theme_text));
        // Pairs 0, 3 and 5 are chosen, and 4 is a fourth, which is refused with a long toast.
        for (int i : new int[]{0, 3, 5, 4}) pairs.getChildAt(i).performClick();
        assertEquals("最多选择3组", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // the bucket refuses the pictures: nothing is published, the choice stays for another try
        Calls.denyUploads(token, true);
        click(screen, R.id.publish_sure_btn);
        Calls.waitFor(() -> "发布失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // Waits a second and then idles, so any late reply would already have closed the popup
        // before the check.
        LockSupport.parkNanos(1_000_000_000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(screen, R.id.publish_popup));
        Calls.denyUploads(token, false);
        click(screen, R.id.publish_sure_btn);
        Calls.waitFor(() -> "作品审核中，审核通过后会显示在创作星球中。".equals(ShadowToast.getTextOfLatestToast()));
        Calls.waitFor(() -> !shown(screen, R.id.publish_popup));

        JSONObject work = planetWork(token, "小狗");
        JSONArray published = work.getJSONArray("works_detail");
        assertEquals(3, published.length());
        // the oldest pair kept is the second drawing (two lines), the newest the seventh (seven lines), at half size
        Bitmap second = Calls.picture(published.getJSONArray(0).getString(0)), seventh = Calls.picture(published.getJSONArray(2).getString(0));
        // Pair 0 is the second drawing, with lines at y 30 and 60; at half size they lie at 15 and
        // 30, so (40, 30) is dark and (40, 60), where the third line would fall, is not.
        assertTrue(dark(second.getPixel(40, 30)));
        assertFalse(dark(second.getPixel(40, 60)));
        // The seventh drawing's last line at y 210 lies at 105 at half size.
        assertTrue(dark(seventh.getPixel(40, 105)));
        int ai = Calls.picture(published.getJSONArray(2).getString(1)).getPixel(40, 105), dog = colourOf("小狗");
        // The AI picture keeps the line in the dog theme's colour, compared loosely because the
        // picture is re-encoded.
        assertTrue(Calls.near(dog, ai));
    }

    @Test
    public void reCreatingAPlanetWorkStartsOnItsPictureWithItsTheme() throws Exception {
        String author = Calls.login("13800001457");
        // The author publishes a blue sketch with an orange picture under the topic 大树.
        String sketch = Calls.upload(author, Calls.png(Color.BLUE)), picture = Calls.upload(author, Calls.png(0xFFFF9800));
        Calls.post(author, "planet/publish", new JSONObject().put("topic", "大树").put("images",
                new JSONArray().put(new JSONArray().put("https://cdn.drawapp.example/" + sketch).put("https://cdn.drawapp.example/" + picture))));
        JSONObject work = planetWork(author, "大树");

        // the square's re-create button
        token = Calls.member("13800001458", false);
        // The draw extra is the pair's second image, the AI picture, so the board should start
        // orange.
        open(new Intent(RuntimeEnvironment.getApplication(), AiDrawActivity.class)
                .putExtra("draw", work.getJSONArray("works_detail").getJSONArray(0).getString(1))
                .putExtra("theme", work.getString("topic")));
        assertEquals("当前主题：大树", text(screen, R.id.current_theme_text));
        Calls.waitFor(() -> at(board.getWidth() / 2, board.getHeight() / 2) == 0xFFFF9800);
        // With a theme given, neither theme popup opens.
        assertFalse(shown(screen, R.id.theme_popup));
        assertFalse(shown(screen, R.id.choose_theme_popup));

        // a theme and a picture: no line needed
        LockSupport.parkNanos(1_000_000_000L);
        aiDraw();
        // A new non-member's three credits minus one leaves x2.
        assertEquals("x2", text(screen, R.id.token_text));
        click(screen, R.id.change_draw);
        int drawn = at(board.getWidth() / 2, board.getHeight() / 2);
        // The result must differ from both the starting picture and a blank board.
        assertNotEquals(0xFFFF9800, drawn);
        assertNotEquals(Color.WHITE, drawn);
    }

    @Test
    public void withoutCreditsTheUserIsSentToMembershipAndAnUnclearSketchCostsNothing() throws Exception {
        // Clip playback is recorded from before the screen opens, so the clip it plays can be
        // checked.
        List<ShadowMediaPlayer> players = Calls.clips();
        open("13800001459", false, false);
        assertEquals("x3", text(screen, R.id.token_text));
        // a white line on the white board, no theme: not understood, free
        click(screen, R.id.color_select_btn);
        ((ViewGroup) screen.findViewById(R.id.colorList)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        swipe(touch, 20, 100, 140, 100);
        click(screen, R.id.start_ai_draw);
        // Waiting for the clip shows the draw was answered; the count stays x3 and no AI picture
        // appears.
        Calls.waitFor(() -> Calls.played(players, R.raw.ai_draw_7));
        assertEquals("x3", text(screen, R.id.token_text));
        assertNull(((ImageView) screen.findViewById(R.id.ai_image)).getDrawable());

        // the credits run out elsewhere: the server refuses (status 2)
        spend(token, 3);
        click(screen, R.id.start_ai_draw);
        // The start is awaited because the server's refusal arrives asynchronously.
        assertEquals(MemberPayActivity.class.getName(), Calls.waitForStarted(screen).getComponent().getClassName());
        // back unpaid: none left on the screen either, straight to membership
        controller.pause().stop();
        controller.restart().start().resume();
        // Coming back reloads the credits, which now show x0.
        Calls.waitFor(() -> text(screen, R.id.token_text).equals("x0"));
        click(screen, R.id.start_ai_draw);
        // At zero credits the screen opens membership without asking the server, so the start is
        // read at once.
        assertEquals(MemberPayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // paid, and back: a member's credits
        controller.pause().stop();
        Calls.member("13800001459", true);
        controller.restart().start().resume();
        // A member's thirty minus the three spent gives x27.
        Calls.waitFor(() -> text(screen, R.id.token_text).equals("x27"));
    }

    @Test
    public void leavingRightAfterOpeningEndsThePlayerAndTheLateBoardWorkIsDropped() throws Exception {
        token = Calls.member("13800001461", false);
        // The prefs are written by hand instead of through `open`, so the activity can be
        // destroyed before the looper is idled.
        prefs().edit().putBoolean("hasPlayVideo", true).putBoolean("agreePrivacy", true).commit();
        RuntimeEnvironment.getApplication().onCreate();
        controller = Robolectric.buildActivity(AiDrawActivity.class, new Intent(RuntimeEnvironment.getApplication(), AiDrawActivity.class)).setup();
        Player player = ((PlayerView) controller.get().findViewById(R.id.video)).getPlayer();
        // The player is already prepared at setup, so it is not idle.
        assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());
        // gone before the white background is laid on the board (100 ms after the start)
        controller.pause().stop().destroy();
        // Runs the looper 300 ms, past the 100 ms board task, so the delayed task comes due after
        // destroy; the player must then be idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void theMembershipPageOpensAndLeavingCountsThePlayTime() throws Exception {
        open("13800001460", false, false);
        // The remaining play time comes from the server before anything is spent.
        int before = Calls.remainingTime(token);
        // as HomeData sets it
        config.setRemainingTime(before);
        click(screen, R.id.member_explain);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page opens at the membership explanation URL from config.
        assertEquals(config.memberExplainUrl, page.getStringExtra("url"));
        // `Calls.leave` takes the controller, the token and the starting time; the test's name
        // says leaving takes the play time off.
        Calls.leave(controller, token, before);
    }
}
