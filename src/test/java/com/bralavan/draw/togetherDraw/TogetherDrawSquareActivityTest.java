/*
 * Tests the creation planet square against the backend, opening it the way the home screen does
 * through open. The tests cover paging in the newest list, loves from the list and from the detail
 * popup, the detail's pages and voice clip, and the expert ranking with admire and envy. They also
 * cover empty my-works leading to AI drawing, re-creating a hot work, and save and share limits
 * without and with membership. Two failure cases close the set: a refused next page and a gallery
 * that cannot finish saving. Calls.forgetFileRoots runs before and after each test, so file roots
 * do not carry over between tests.
 */
package com.bralavan.draw.togetherDraw;

import static backend.Calls.started;
import static backend.Calls.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bralavan.draw.MainApplication;
import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.draw.AiDrawActivity;
import com.bralavan.draw.pay.MemberPayActivity;
import com.bralavan.draw.rank.FlowersRankActivityTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import backend.Calls;

/** The creation planet's square as the home screen opens it: planetBtn, or a hot work (type 2 and work_id). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TogetherDrawSquareActivityTest {

    @Before
    @After
    public void forgetFileRoots() throws Exception {
        Calls.forgetFileRoots();
    }

    /**
     * An extra is added only when it is non-zero, so passing 0 leaves it absent. The screen is
     * returned only after its loading box is gone.
     */
    static TogetherDrawSquareActivity open(int type, int workId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TogetherDrawSquareActivity.class);
        if (type != 0) intent.putExtra("type", type);
        if (workId != 0) intent.putExtra("work_id", workId);
        TogetherDrawSquareActivity screen = Robolectric.buildActivity(TogetherDrawSquareActivity.class, intent).setup().get();
        Calls.waitFor(() -> screen.findViewById(R.id.loading_box).getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void theNewestScrollInPagesADetailPagesItsGroupsAndLovesCountFromTheFirstTapIntoTheExpertRanking() throws Exception {
        ((MainApplication) RuntimeEnvironment.getApplication()).initTTS();
        List<ShadowMediaPlayer> players = Calls.clips();
        String author = Calls.member("13800001931", false, "星球作者");
        // Publishing 21 works is one more than a first page of 20. The last argument is 2, and the
        // detail later shows two pages for such a work.
        for (int i = 0; i < 21; i++) Calls.publish(author, "小猫" + i, 2);
        Calls.member("13800001932", false);
        TogetherDrawSquareActivity screen = open(0, 0);
        View root = screen.getWindow().getDecorView();
        RecyclerView list = screen.findViewById(R.id.list);
        assertEquals(20, list.getAdapter().getItemCount());
        // the end of the first page asks for the next one, once
        list.scrollBy(0, 100000);
        // The next page arrives; after another second the count is still at most 40, so only one
        // extra page was requested.
        Calls.waitFor(() -> list.getAdapter().getItemCount() > 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(list.getAdapter().getItemCount() <= 40);
        // Scrolling back brings position 0, the newest work (小猫20), into view so its holder
        // exists.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        // two quick taps on the newest one's heart: one love of two after the second
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        TextView love = item.findViewById(R.id.love_str);
        assertEquals("0", love.getText().toString());
        item.findViewById(R.id.heart_btn).performClick();
        item.findViewById(R.id.heart_btn).performClick();
        // The two taps arrive as one love of 2.
        Calls.waitFor(() -> love.getText().toString().equals("2"));

        // its detail: one page for each of its two groups, and one love more
        item.performClick();
        Calls.waitFor(() -> screen.findViewById(R.id.detail_popup).getVisibility() == View.VISIBLE);
        // The pager shows one page per group.
        assertEquals(2, ((ViewPager2) screen.findViewById(R.id.pagerView)).getAdapter().getItemCount());
        assertEquals("小猫20", text(root, R.id.theme_text));
        assertEquals("星球作者", text(root, R.id.u_name));
        assertEquals("2", text(root, R.id.detail_love_str));
        Calls.waitFor(() -> Calls.played(players, R.raw.planet_7));
        screen.findViewById(R.id.detail_love_btn).performClick();
        Calls.waitFor(() -> text(root, R.id.detail_love_str).equals("3"));
        screen.findViewById(R.id.close_detail_popup).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.detail_popup).getVisibility());

        // the expert ranking counts them for the author today
        screen.findViewById(R.id.tab3).performClick();
        ViewGroup top = screen.findViewById(R.id.top100_list);
        Calls.waitFor(() -> screen.findViewById(R.id.rank_box).getVisibility() == View.VISIBLE && Calls.row(top, "星球作者") != null);
        assertEquals(View.GONE, list.getVisibility());
        // The author's count is 3: two loves from the list plus one from the detail.
        assertEquals("3", Calls.count(Calls.row(top, "星球作者")));
    }

    @Test
    public void expertsGetAdmireAndEnvyOnceASecondFromOthersOnlyAndAnEmptyTabLeadsToAiDrawing() throws Exception {
        int work = Calls.publish(Calls.member("13800001933", false, "达人作者"), "小狗", 1);
        String fan = Calls.member("13800001934", false, "达人粉丝");
        int own = Calls.publish(fan, "小鸟", 1);
        // The fan gives the author's work 2 loves; the fan's own work is used further down.
        Calls.post(fan, "planet/loveWork", new JSONObject().put("work_id", work).put("num", 2));
        TogetherDrawSquareActivity screen = open(0, 0);
        screen.findViewById(R.id.tab3).performClick();
        ViewGroup top = screen.findViewById(R.id.top100_list), mine = screen.findViewById(R.id.my_rank_list);
        Calls.waitFor(() -> Calls.row(top, "达人作者") != null && Calls.row(mine, "达人粉丝") != null);
        ViewGroup expert = Calls.row(top, "达人作者"), me = Calls.row(mine, "达人粉丝");
        assertEquals("2", Calls.count(expert));
        FlowersRankActivityTest.admireAndEnvy(expert, me);
        // a love for one's own work is refused
        assertEquals("不能给自己送爱心哦", Calls.post(fan, "planet/loveWork", new JSONObject().put("work_id", own).put("num", 1)).getString("message"));

        // the total ranking keeps them
        screen.findViewById(R.id.total_rank).performClick();
        // A new row object for the same name shows the total list was rebuilt.
        Calls.waitFor(() -> Calls.row(top, "达人作者") != null && Calls.row(top, "达人作者") != expert);
        // The 3 admires from admireAndEnvy are kept in the total ranking.
        assertEquals("3", ((TextView) Calls.row(top, "达人作者").getChildAt(4)).getText().toString());
        screen.findViewById(R.id.j_draw_btn).performClick();
        assertEquals(AiDrawActivity.class.getName(), started(screen));

        // someone without works: my works is empty and leads to AI drawing
        Calls.member("13800001935", false);
        TogetherDrawSquareActivity empty = open(0, 0);
        empty.findViewById(R.id.tab4).performClick();
        Calls.waitFor(() -> empty.findViewById(R.id.empty_box).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.list).getVisibility());
        empty.findViewById(R.id.empty_box).performClick();
        assertEquals(AiDrawActivity.class.getName(), started(empty));
        // Leaving for AI drawing also closes the square.
        assertTrue(empty.isFinishing());
    }

    @Test
    public void aHotWorkIsRecreatedAndItsImagesDownloadedAndSharedOnceADayWithoutMembershipAndAlwaysWithIt() throws Exception {
        int work = Calls.publish(Calls.member("13800001936", false, "分享作者"), "大象", 2);
        // The picture is the second entry of the second group in works_detail, fetched with the
        // current token; re-creation must pass the same string on.
        String picture = Calls.post(config.token, "planet/work", new JSONObject().put("work_id", work))
                .getJSONObject("data").getJSONObject("work").getJSONArray("works_detail").getJSONArray(1).getString(1);
        Calls.member("13800001937", false);
        // With this off, a non-member may save and share only once a day.
        config.allow_no_vip_save_share = false;
        // Type 2 with a work id opens that work's detail directly.
        TogetherDrawSquareActivity screen = open(2, work);
        Calls.waitFor(() -> screen.findViewById(R.id.detail_popup).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.btn_re_creation).performClick();
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(AiDrawActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(picture, again.getStringExtra("draw"));
        assertEquals("大象", again.getStringExtra("theme"));

        // a non-member: every image once today, then membership
        Calls.gallery(screen);
        // Output streams are registered for the content URIs the gallery inserts are expected to
        // use, so the writes have somewhere to go.
        for (int i = 2; i <= 8; i++) {
            shadowOf(screen.getContentResolver()).registerOutputStream(
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i)), new ByteArrayOutputStream());
        }
        screen.findViewById(R.id.btn_download).performClick();
        Calls.waitFor(() -> "保存成功，请到相册查看保存画作".equals(ShadowToast.getTextOfLatestToast()));
        // One insert for each of the four images.
        Calls.waitFor(() -> shadowOf(screen.getContentResolver()).getInsertStatements().size() == 4);
        screen.findViewById(R.id.btn_download).performClick();
        // A second download the same day sends the non-member to membership.
        assertEquals(MemberPayActivity.class.getName(), started(screen));
        // shared once today with the server's text, then membership
        screen.findViewById(R.id.btn_share_image).performClick();
        Intent share = Calls.waitForStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我在「画画」的创作星球看到了分享作者画的《大象》，快来和我一起画吧！", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // The share time is stored under userInfo/shareImageTimestamp, which is what limits a
        // second share today.
        Calls.waitFor(() -> screen.getSharedPreferences("userInfo", 0).getLong("shareImageTimestamp", 0) > 0);
        screen.findViewById(R.id.btn_share_image).performClick();
        assertEquals(MemberPayActivity.class.getName(), started(screen));

        // a member: again and again
        Calls.member("13800001938", true);
        screen.findViewById(R.id.btn_download).performClick();
        // The second download adds another four inserts, for 8 in all.
        Calls.waitFor(() -> shadowOf(screen.getContentResolver()).getInsertStatements().size() == 8);
        screen.findViewById(R.id.btn_share_image).performClick();
        share = Calls.waitForStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }

    @Test
    public void aNextPageTheServerRefusesEndsTheLoadingBox() throws Exception {
        String author = Calls.member("13800001941", false, "翻页作者");
        for (int i = 0; i < 21; i++) Calls.publish(author, "小鱼" + i, 2);
        TogetherDrawSquareActivity screen = open(0, 0);
        RecyclerView list = screen.findViewById(R.id.list);
        // the sign-in has ended on the server when the end of the first page asks for the next one
        config.setToken("expired");
        list.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_box).getVisibility());
        Calls.waitFor(() -> screen.findViewById(R.id.loading_box).getVisibility() == View.GONE);
        // A refused page adds nothing and leaves the first 20 items.
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void aDownloadTheGalleryCannotTakeClosesItsDialogAndSaysSo() throws Exception {
        int work = Calls.publish(Calls.member("13800001939", false, "保存作者"), "小兔", 2);
        Calls.member("13800001940", true);
        TogetherDrawSquareActivity screen = open(2, work);
        Calls.waitFor(() -> screen.findViewById(R.id.detail_popup).getVisibility() == View.VISIBLE);
        // storage allowed, but full: none of the four pictures can be finished there
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Insert numbering starts from a fixed point so the rows land on the four URIs registered
        // below.
        shadowOf(screen.getContentResolver()).setNextDatabaseIdForInserts(0);
        for (int i = 1; i <= 4; i++) {
            shadowOf(screen.getContentResolver()).registerOutputStream(
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i)), new OutputStream() {
                        @Override
                        public void write(int b) {
                        }

                        @Override
                        public void close() throws IOException {
                            throw new IOException("No space left on device");
                        }
                    });
        }
        screen.findViewById(R.id.btn_download).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        // The saving dialog closes on failure, and the failure toast follows.
        Calls.waitFor(() -> !saving.isShowing());
        assertEquals("保存失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
