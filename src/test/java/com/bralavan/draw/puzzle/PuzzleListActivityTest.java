/*
 * Drives the puzzle list screen against the backend reached through Calls, after signing a user in
 * and, in one test, recording finished puzzles for that user. The tests check which star tabs
 * appear, how a scroll to the end shows the loading box and adds a page, and that the chosen tab
 * survives a new screen. They also check that members-only puzzles send a non-member to
 * membership, both from the list and from the game. The last test checks that a failed or lost
 * page still hides the loading box. The helpers read tab labels, wait for a laid-out cell and
 * count a cell's lit stars.
 */
package com.bralavan.draw.puzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.pay.MemberPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import backend.Calls;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleListActivityTest {

    /**
     * Reads each child of the tabs row as a TextView, in display order, so the list can be
     * compared with the expected labels.
     */
    static List<String> tabs(PuzzleListActivity screen) {
        LinearLayout tabs = screen.findViewById(R.id.tabs);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) texts.add(((TextView) tabs.getChildAt(i)).getText().toString());
        return texts;
    }

    /** The list's cell at a position, once it is laid out. */
    static View cell(PuzzleListActivity screen, int position) {
        RecyclerView grid = screen.findViewById(R.id.list);
        // findViewHolderForAdapterPosition returns null until that position has been laid out, so
        // the test waits first and then looks the holder up again.
        Calls.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static int litStars(View cell) {
        // Drawables loaded from the same resource share one ConstantState, so an identity check
        // tells a lit star from an unlit one without comparing pixels.
        Drawable.ConstantState lit = cell.getContext().getDrawable(R.drawable.star_light).getConstantState();
        int n = 0;
        for (int id : new int[]{R.id.star1, R.id.star2, R.id.star3}) {
            if (((ImageView) cell.findViewById(id)).getDrawable().getConstantState() == lit) n++;
        }
        return n;
    }

    @Test
    public void onlyStarTabsWithPuzzlesShowMoreComeOnScrollAndTheChosenTabIsKept() throws Exception {
        String token = Calls.login("13800000711");
        // The two times are expected to rate differently: puzzle 2, done in 5 seconds, later turns
        // out to be the only item on the three-star tab.
        Calls.post(token, "puzzle-finish", new JSONObject().put("puzzle_id", 1).put("seconds", 600));
        Calls.post(token, "puzzle-finish", new JSONObject().put("puzzle_id", 2).put("seconds", 5));
        // Set before the screen is built, so its requests go out as this user.
        config.setToken(token);

        ActivityController<PuzzleListActivity> controller = Robolectric.buildActivity(PuzzleListActivity.class).setup();
        PuzzleListActivity screen = controller.get();
        RecyclerView grid = screen.findViewById(R.id.list);
        // Waiting for the first cell ensures the first page has arrived before the tabs and the
        // count are checked.
        cell(screen, 0);
        // No two-star tab is expected, since neither finished puzzle earned two stars.
        assertEquals(List.of("未挑战", "1颗星", "3颗星"), tabs(screen));
        assertEquals(20, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.loading_box).getVisibility());

        // Scrolling far past the last row asks for the next page, and the loading box shows at
        // once.
        grid.scrollBy(0, 10000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_box).getVisibility());
        // The second page is expected to bring the total from 20 to 26.
        Calls.waitFor(() -> grid.getAdapter().getItemCount() == 26);

        ((LinearLayout) screen.findViewById(R.id.tabs)).getChildAt(2).performClick();
        Calls.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(3, litStars(cell(screen, 0)));
        // The first screen is destroyed so that the next one has to restore the chosen tab on its
        // own.
        controller.pause().stop().destroy();

        PuzzleListActivity again = Robolectric.buildActivity(PuzzleListActivity.class).setup().get();
        cell(again, 0).performClick();
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.list)).getAdapter().getItemCount());
        // The only cell on the restored three-star tab is puzzle 2, and tapping it passes that id
        // to the next screen.
        assertEquals(2, shadowOf(again).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void membersOnlyPuzzlesSendANonMemberToMembership() throws Exception {
        config.setToken(Calls.login("13800000712"));
        // Cleared so that the membership check applies to this user.
        config.isVip = false;
        PuzzleListActivity screen = Robolectric.buildActivity(PuzzleListActivity.class).setup().get();
        // Position 0 is expected to be free and position 2 to be members-only, going by the vip
        // badge checks below.
        View free = cell(screen, 0), members = cell(screen, 2);
        assertEquals(View.GONE, free.findViewById(R.id.vip).getVisibility());
        assertEquals(View.VISIBLE, members.findViewById(R.id.vip).getVisibility());
        members.performClick();
        assertEquals(MemberPayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        free.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PuzzleDetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("id", 0));

        // the game itself, on a members-only puzzle ("next" can lead there), sends them too and closes
        Intent members3 = new Intent(RuntimeEnvironment.getApplication(), PuzzleDetailActivity.class).putExtra("id", 3);
        PuzzleDetailActivity game = Robolectric.buildActivity(PuzzleDetailActivity.class, members3).setup().get();
        // The game screen is expected to close itself after sending the non-member to membership,
        // so the test waits for it to finish.
        Calls.waitFor(game::isFinishing);
        assertEquals(MemberPayActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageTheServerFailsOrTheNetworkLosesTakesTheLoadingBoxAway() throws Exception {
        String token = Calls.login("13800000713");
        config.setToken(token);
        // In "error" mode the backend fails this user's requests, so the first page fails.
        Calls.network(token, "error");
        ActivityController<PuzzleListActivity> controller = Robolectric.buildActivity(PuzzleListActivity.class).setup();
        PuzzleListActivity screen = controller.get();
        View loading = screen.findViewById(R.id.loading_box);
        Calls.waitFor(() -> loading.getVisibility() == View.GONE);

        // back on the list: the first page, then the next one lost on the way
        Calls.network(token, "");
        // Cycling the screen through a restart makes it load the first page again, now that the
        // network answers normally.
        controller.pause().stop().restart().start().resume();
        RecyclerView grid = screen.findViewById(R.id.list);
        cell(screen, 0);
        // In "drop" mode the next request is lost on the way.
        Calls.network(token, "drop");
        grid.scrollBy(0, 10000);
        assertEquals(View.VISIBLE, loading.getVisibility());
        Calls.waitFor(() -> loading.getVisibility() == View.GONE);
        // The lost page adds nothing, so the count stays at the first page's 20.
        assertEquals(20, grid.getAdapter().getItemCount());
        // Puts this user's requests back to normal answering.
        Calls.network(token, "");
    }
}
