/*
 * Drives the drawing square screen under Robolectric against the server reached through Calls,
 * waiting with Calls.waitFor for each asynchronous reply before asserting. The first test has one
 * member enter nine paintings and a second member view them. It checks paging, the detail popup
 * with batched flower taps, the day board, a failed list request and the flowers ranking. The
 * second test opens the screen straight at one painting's id. It checks that the painter flowering
 * their own work is refused, that a second member's flowers stop at 60, and that a deleted
 * painting no longer opens. The main looper is idled by hand wherever posted work must run before
 * a check.
 */
package com.bralavan.draw.drawSquare;

import static backend.Calls.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bralavan.draw.MainApplication;
import com.bralavan.draw.R;
import com.bralavan.draw.rank.FlowersRankActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import backend.Calls;

/** The drawing square as the home screen's drawSquareBtn (or its banner, at a work_id) opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawSquareActivityTest {

    /**
     * Runs the activity through setup (create, start, resume) and returns it. A workId of 0 sends
     * no extra at all, so the square opens on its grid rather than on one painting's detail.
     */
    static DrawSquareActivity open(int workId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawSquareActivity.class);
        if (workId != 0) intent.putExtra("work_id", workId);
        return Robolectric.buildActivity(DrawSquareActivity.class, intent).setup().get();
    }

    /**
     * Each adapter item is a JSONObject; optInt gives 0 if an item has no id.
     */
    static int shown(GridView grid, int position) {
        return ((JSONObject) grid.getAdapter().getItem(position)).optInt("id");
    }

    /**
     * Reads page 1 of the token owner's Album and returns the flower_num of its first entry. Both
     * tests rely on that entry being the painting just flowered.
     */
    static int flowers(String token) throws Exception {
        return Calls.click(Calls.ENDPOINT, token, "Album", new JSONObject().put("page", 1)).getJSONArray("list")
                .getJSONObject(0).getInt("flower_num");
    }

    @Test
    public void theSquarePagesTheEnteredPaintingsAndAnotherUsersFlowersRaiseTheCountTheDayBoardAndTheRanking() throws Exception {
        String painter = Calls.member("13800001901", false, "广场画家");
        // One red painting first, then eight blue ones: with eight cells to a page, the red one
        // falls alone onto page two.
        int oldest = Calls.enter(painter, Color.RED), newest = 0;
        for (int i = 0; i < 8; i++) newest = Calls.enter(painter, Color.BLUE);
        // newest is reassigned in the loop, so a final copy is taken for use inside the waitFor
        // lambdas.
        int last = newest;

        String viewer = Calls.member("13800001902", false);
        DrawSquareActivity screen = open(0);
        View root = screen.getWindow().getDecorView();
        GridView grid = screen.findViewById(R.id.gridView);
        // Eight children means a full first page has been laid out, not just an adapter set.
        Calls.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 8);
        assertEquals(last, shown(grid, 0));
        // On page one the previous button is gone and next is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.preBtn).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nextBtn).getVisibility());
        // a page button's word goes with it
        TextView previous = (TextView) ((ViewGroup) screen.findViewById(R.id.preBtn).getParent()).getChildAt(1);
        // While its button is gone the label takes no width. A click on the hidden button still
        // reaches its handler, which toasts that there is no earlier page.
        assertEquals(0, previous.getWidth());
        screen.findViewById(R.id.preBtn).performClick();
        assertEquals("没有上一页了哦", ShadowToast.getTextOfLatestToast());
        // the server keeps the page: next, then back
        screen.findViewById(R.id.nextBtn).performClick();
        // Page two starts with the red painting entered first, so pages run from newest to oldest.
        Calls.waitFor(() -> shown(grid, 0) == oldest);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.preBtn).getVisibility());
        // Idling lets the layout pass run, so the label has its text and width before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上一页", previous.getText().toString());
        assertTrue(previous.getWidth() > 0);
        screen.findViewById(R.id.preBtn).performClick();
        Calls.waitFor(() -> shown(grid, 0) == last && grid.getChildCount() == 8);

        // the newest one's detail; three quick taps on its flower give three, once the second has passed
        grid.getChildAt(0).performClick();
        View popup = screen.findViewById(R.id.detail_popup);
        Calls.waitFor(() -> popup.getVisibility() == View.VISIBLE);
        assertEquals("画家：广场画家", text(root, R.id.detail_author));
        assertEquals("0", text(root, R.id.detail_flower_number));
        // Three taps in a row; after 900 ms of looper time the server still counts none, so the
        // taps are held and sent together later rather than one by one.
        for (int i = 0; i < 3; i++) screen.findViewById(R.id.like_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(0, flowers(painter));
        // Only once the batch goes out do both the popup and the server show 3.
        Calls.waitFor(() -> text(root, R.id.detail_flower_number).equals("3"));
        assertEquals(3, flowers(painter));
        screen.findViewById(R.id.close_popup_btn).performClick();
        // Closing leaves the popup INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, popup.getVisibility());

        // the day board shows it with its flowers, under today's date
        screen.findViewById(R.id.btn_today).performClick();
        // time_range appears only after the day board's reply lands; it reads today's date as
        // month and day.
        Calls.waitFor(() -> screen.findViewById(R.id.time_range).getVisibility() == View.VISIBLE);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("M月d日")), text(root, R.id.time_range));
        // The line3 underline marks the day tab while line1 is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.line3).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.line1).getVisibility());
        boolean listed = false;
        for (int i = 0; i < grid.getCount(); i++) {
            JSONObject item = (JSONObject) grid.getAdapter().getItem(i);
            // On the day board the count comes as the string field flower_num_str, so "3" is
            // compared as text.
            if (item.getInt("id") == last) listed = item.getString("flower_num_str").equals("3");
        }
        assertTrue(listed);
        // a list lost on the way is told
        Calls.network(viewer, "drop");
        screen.findViewById(R.id.btn_new).performClick();
        Calls.waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        Calls.network(viewer, "");

        // the flowers ranking the square opens counts them for the painter today
        screen.findViewById(R.id.flowers_rank_btn).performClick();
        // The click only queues the intent; the ranking activity is built from it here.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FlowersRankActivity.class.getName(), next.getComponent().getClassName());
        FlowersRankActivity rank = Robolectric.buildActivity(FlowersRankActivity.class, next).setup().get();
        ViewGroup top = rank.findViewById(R.id.top100_list);
        // The row can take a while to arrive, so the wait is on its presence; its count is the
        // three flowers given above.
        Calls.waitFor(() -> Calls.row(top, "广场画家") != null);
        assertEquals("3", Calls.count(Calls.row(top, "广场画家")));
    }

    @Test
    public void openedAtAPaintingItsDetailShowsItsAuthorGetsNoFlowersAndOthersSixtyAMinuteAndADeletedOneIsGone() throws Exception {
        ((MainApplication) RuntimeEnvironment.getApplication()).initTTS();
        // The text-to-speech set-up runs first. Calls.played then checks these player shadows for
        // a given raw clip.
        List<ShadowMediaPlayer> players = Calls.clips();
        String painter = Calls.member("13800001903", false);
        int id = Calls.enter(painter, Color.GREEN);
        // Opening at the id shows the detail popup without any grid tap.
        DrawSquareActivity screen = open(id);
        View root = screen.getWindow().getDecorView();
        Calls.waitFor(() -> screen.findViewById(R.id.detail_popup).getVisibility() == View.VISIBLE);
        // The painter flowering their own painting plays square_1, and the count stays 0 on screen
        // and on the server.
        screen.findViewById(R.id.like_btn).performClick();
        Calls.waitFor(() -> Calls.played(players, R.raw.square_1));
        assertEquals("0", text(root, R.id.detail_flower_number));
        assertEquals(0, flowers(painter));

        String fan = Calls.member("13800001904", false);
        JSONObject flower = new JSONObject().put("id", id).put("num", 61);
        // Asking for 61 gives 60; a further gift of 1 still leaves 60, so the limit holds across
        // separate requests.
        assertEquals(60, Calls.click(Calls.ENDPOINT, fan, "SendFlower", flower).getInt("flowerNum"));
        assertEquals(60, Calls.click(Calls.ENDPOINT, fan, "SendFlower", flower.put("num", 1)).getInt("flowerNum"));

        Calls.click(Calls.ENDPOINT, painter, "Delete", new JSONObject().put("id", id));
        // After the delete, opening at the same id plays square_3 and the popup never shows.
        DrawSquareActivity gone = open(id);
        Calls.waitFor(() -> Calls.played(players, R.raw.square_3));
        assertEquals(View.INVISIBLE, gone.findViewById(R.id.detail_popup).getVisibility());
    }
}
