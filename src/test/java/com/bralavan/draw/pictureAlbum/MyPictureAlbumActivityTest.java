/*
 * Tests the painting album and the detail screen that its cells open, using the backend through
 * backend.Calls. The static helpers open the album, wait for the grid, open a cell's detail, read
 * an album page from the backend, capture played clips, wait for the busy toast and compare
 * drawables. PictureDetailActivityTest reuses them. The tests cover paging eight paintings per
 * page and the competition entry with its checking dialog and voice clips. They also cover the
 * redirect of a non-member to membership, refusal of a blank painting, deletion, and failures from
 * dropped or erroring requests and from paintings deleted elsewhere.
 */
package com.bralavan.draw.pictureAlbum;

import static backend.Calls.played;
import static backend.Calls.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.draw.MainApplication;
import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.draw.DrawActivity;
import com.bralavan.draw.pay.MemberPayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.Calls;

/** The album as the home screen's lookPictureBtn opens it, and the detail its cells open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPictureAlbumActivityTest {

    /**
     * Passes an explicit intent so the album gets a real one. setup then runs create, start and
     * resume.
     */
    static ActivityController<MyPictureAlbumActivity> open() {
        return Robolectric.buildActivity(MyPictureAlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPictureAlbumActivity.class)).setup();
    }

    /** The grid's cells once it shows n of them. */
    static GridView grid(MyPictureAlbumActivity screen, int n) {
        // Waiting on the laid-out child count, not only the adapter, means getChildAt can be used
        // as soon as this returns.
        GridView grid = screen.findViewById(R.id.gridView);
        Calls.waitFor(() -> grid.getChildCount() == n);
        return grid;
    }

    /** The detail a cell opens, as the album starts it. */
    static PictureDetailActivity detail(MyPictureAlbumActivity screen, View cell) {
        cell.performClick();
        // Under Robolectric the click only records the intent. The detail is built from that same
        // intent, so it gets the id and token the album sent.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(PictureDetailActivity.class, intent).setup().get();
    }

    static JSONObject album(int page) throws Exception {
        // Reads the page straight from the backend with the signed-in token, so UI values can be
        // compared with the server's own list.
        return Calls.click(Calls.ENDPOINT, config.token, "Album", new JSONObject().put("page", page));
    }

    /** The clips played from now on, with the prompts loaded as the app loads them once the privacy consent is given. */
    static List<ShadowMediaPlayer> clips() throws Exception {
        ((MainApplication) RuntimeEnvironment.getApplication()).initTTS();
        return Calls.clips();
    }

    /** Taps a view and waits for the album's failure toast. */
    static void toldBusy(View v) {
        // Counting toasts before the tap means the wait needs a new toast. A busy toast left from
        // an earlier step cannot satisfy it.
        int shown = ShadowToast.shownToastCount();
        v.performClick();
        Calls.waitFor(() -> ShadowToast.shownToastCount() > shown && "服务繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    static boolean shows(ImageView v, int drawable) {
        // Drawables loaded from the same resource share one constant state. Comparing states tells
        // which resource an ImageView shows without comparing pixels.
        return v.getDrawable() != null && v.getDrawable().getConstantState() == v.getContext().getDrawable(drawable).getConstantState();
    }

    @Test
    public void theAlbumShowsThePaintingsPageByPageEnteredOnesWithTheirNumberAndAnEmptyOneLeadsToDrawing() throws Exception {
        // Clips are captured before the empty album opens, so the prompt it plays is recorded.
        List<ShadowMediaPlayer> players = clips();
        String token = Calls.member("13800001801", false);
        MyPictureAlbumActivity empty = open().get();
        Calls.waitFor(() -> empty.findViewById(R.id.empty_bg).getVisibility() == View.VISIBLE);
        assertTrue(played(players, R.raw.album_3));
        empty.findViewById(R.id.jumpDraw).performClick();
        assertEquals(DrawActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        // Jumping to drawing also finishes the album.
        assertTrue(empty.isFinishing());

        // nine paintings, the last one entered: the eight newest first, then the oldest on page 2
        int oldest = Calls.saveDrawing(token, Color.RED);
        for (int i = 0; i < 7; i++) Calls.saveDrawing(token, Color.BLUE);
        int entered = Calls.saveDrawing(token, Color.GREEN);
        // The entry is made directly on the backend. The competition number in the reply is what
        // the newest cell must show.
        int n = Calls.click(Calls.ENDPOINT, token, "JoinCompetition", new JSONObject().put("id", entered)).getInt("competition");
        MyPictureAlbumActivity screen = open().get();
        GridView grid = grid(screen, 8);
        View first = grid.getChildAt(0), second = grid.getChildAt(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.picture_album).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.preBtn).getVisibility());
        assertEquals("第" + n + "期", text(first, R.id.competition));
        assertEquals("0", text(first, R.id.flower_number));
        // An entered cell hides its join button but keeps its space (INVISIBLE). A cell that has
        // not entered shows the join button and hides the entered mark.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.btn_join).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.btn_join).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.has_join).getVisibility());
        // a scrolled grid hands the entered cell to another painting: it shows that one's state
        View recycled = grid.getAdapter().getView(1, first, grid);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.btn_join).getVisibility());
        assertEquals(View.GONE, recycled.findViewById(R.id.has_join).getVisibility());
        assertEquals(View.GONE, recycled.findViewById(R.id.flower_number_box).getVisibility());
        // preBtn is GONE on page 1, but performClick still runs its listener, and the listener
        // answers with the no-previous-page toast.
        screen.findViewById(R.id.preBtn).performClick();
        assertEquals("没有上一页了哦", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.nextBtn).performClick();
        grid(screen, 1);
        View last = grid.getChildAt(0);
        // The one cell on page 2 is the oldest painting, numbered 1, and on this last page the
        // next button is hidden.
        assertEquals("1", text(last, R.id.order));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.preBtn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.nextBtn).getVisibility());
        ImageView painting = last.findViewById(R.id.painting);
        Calls.waitFor(() -> painting.getDrawable() != null);
        assertEquals(Color.RED, Calls.centre(painting));
        screen.findViewById(R.id.nextBtn).performClick();
        assertEquals("没有下一页了哦", ShadowToast.getTextOfLatestToast());

        last.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the painting's id and the token used to load it.
        assertEquals(oldest, detail.getIntExtra("id", 0));
        assertEquals(token, detail.getStringExtra("token"));
    }

    @Test
    public void aPaintingSavedFromTheBoardIsEnteredShownAsEnteredRefusedASecondTimeAndDeleted() throws Exception {
        List<ShadowMediaPlayer> players = clips();
        Calls.member("13800001802", true);
        DrawActivity board = Robolectric.buildActivity(DrawActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DrawActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The stroke keeps the painting from being blank, which the image check would refuse, as
        // the non-member test shows.
        Calls.swipe(board.findViewById(R.id.touch_view), 40, 100, 280, 100);
        board.findViewById(R.id.save_btn).performClick();
        Calls.waitFor(() -> "保存成功，请到画册查看".equals(ShadowToast.getTextOfLatestToast()));

        ActivityController<MyPictureAlbumActivity> controller = open();
        MyPictureAlbumActivity screen = controller.get();
        GridView grid = grid(screen, 1);
        grid.getChildAt(0).findViewById(R.id.btn_join).performClick();
        // The checking dialog appears with its text at the tap, before any reply comes back.
        assertEquals("审核中...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tipTextView)).getText().toString());
        // the text and image checks pass: entered, and the grid is built again from the reply
        Calls.waitFor(() -> grid.getChildAt(0) != null && grid.getChildAt(0).findViewById(R.id.has_join).getVisibility() == View.VISIBLE);
        assertTrue(played(players, R.raw.album_11));
        // The backend's first entry must carry the same competition number as the cell's label.
        JSONObject entry = album(1).getJSONArray("list").getJSONObject(0);
        assertEquals("第" + entry.getInt("competition") + "期", text(grid.getChildAt(0), R.id.competition));
        assertTrue(entry.getInt("competition") > 0);

        PictureDetailActivity detail = detail(screen, grid.getChildAt(0));
        ImageView join = detail.findViewById(R.id.joinMatch);
        Calls.waitFor(() -> shows(join, R.drawable.btn_bigjoined));
        assertEquals(entry.getString("create_time"), ((TextView) detail.findViewById(R.id.draw_time)).getText().toString());
        assertEquals("0", ((TextView) detail.findViewById(R.id.flower_number)).getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        // A second tap on an entered painting plays the refusal clip without opening a new
        // checking dialog.
        join.performClick();
        assertTrue(played(players, R.raw.album_2));
        assertSame(before, ShadowDialog.getLatestDialog());

        detail.findViewById(R.id.deleteBtn).performClick();
        // Idling runs whatever the delete tap posted before the confirm popup is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.confirm_popup).getVisibility());
        detail.findViewById(R.id.sure_delete).performClick();
        Calls.waitFor(detail::isFinishing);
        assertEquals(0, album(1).getJSONArray("list").length());
        // The album shows the deletion only after it comes back to the front and reloads.
        controller.pause().stop().restart().start().resume();
        Calls.waitFor(() -> screen.findViewById(R.id.empty_bg).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aNonMemberIsSentToMembershipAndABlankPaintingIsNotEntered() throws Exception {
        String token = Calls.member("13800001803", false);
        Calls.saveDrawing(token, Color.BLUE);
        MyPictureAlbumActivity screen = open().get();
        grid(screen, 1).getChildAt(0).findViewById(R.id.btn_join).performClick();
        // A non-member's join tap opens MemberPayActivity instead of starting a check. The detail
        // screen below does the same.
        assertEquals(MemberPayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        PictureDetailActivity detail = detail(screen, ((GridView) screen.findViewById(R.id.gridView)).getChildAt(0));
        // The flower count fills in once the detail has loaded, so the join tap goes to a loaded
        // screen.
        Calls.waitFor(() -> ((TextView) detail.findViewById(R.id.flower_number)).length() > 0);
        detail.findViewById(R.id.joinMatch).performClick();
        assertEquals(MemberPayActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // a member's blank painting: the image check refuses it
        token = Calls.member("13800001804", true);
        Calls.saveDrawing(token, Color.WHITE);
        MyPictureAlbumActivity member = open().get();
        grid(member, 1).getChildAt(0).findViewById(R.id.btn_join).performClick();
        Dialog checking = ShadowDialog.getLatestDialog();
        // For the white painting the checking dialog closes first, then the refusal toast appears,
        // and the backend still lists competition 0.
        Calls.waitFor(() -> !checking.isShowing());
        Calls.waitFor(() -> "参加失败，画作是空白的哦，画几笔再来参加吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, album(1).getJSONArray("list").getJSONObject(0).getInt("competition"));
    }

    @Test
    public void aLostPageAFailedCheckAMissingPictureAndADeletedPaintingAreToldAndTheJoinButtonWorksOn() throws Exception {
        List<ShadowMediaPlayer> players = clips();
        String token = Calls.member("13800001805", true);
        for (int i = 0; i < 9; i++) Calls.saveDrawing(token, Color.BLUE);
        JSONArray paintings = album(1).getJSONArray("list");
        // the newest one's picture gone from the CDN
        Calls.post(token, "checkDrawImage", new JSONObject().put("image", paintings.getJSONObject(0).getString("painting")).put("del", true));
        MyPictureAlbumActivity screen = open().get();
        GridView grid = grid(screen, 8);

        // A network mode is set before one tap and changed again after it. The dropped page load
        // and the erroring join both end in the busy toast.
        Calls.network(token, "drop");
        toldBusy(screen.findViewById(R.id.nextBtn));
        Calls.network(token, "error");
        toldBusy(grid.getChildAt(1).findViewById(R.id.btn_join));
        Calls.network(token, "");
        // With the mode cleared, joining the newest painting, whose picture was removed, also ends
        // in the busy toast. Its checking dialog is closed afterwards.
        toldBusy(grid.getChildAt(0).findViewById(R.id.btn_join));
        Dialog failed = ShadowDialog.getLatestDialog();
        assertFalse(failed.isShowing());

        // deleted on another device meanwhile: the entry is refused, not announced
        Calls.click(Calls.ENDPOINT, token, "Delete", new JSONObject().put("id", paintings.getJSONObject(2).getInt("id")));
        toldBusy(grid.getChildAt(2).findViewById(R.id.btn_join));
        // The painting deleted elsewhere opens a new checking dialog, so its check did start. It
        // is still refused, and the entry clip never plays in this test.
        assertNotSame(failed, ShadowDialog.getLatestDialog());
        assertFalse(played(players, R.raw.album_11));
    }
}
