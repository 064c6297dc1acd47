/*
 * Tests the popularity leaderboard screen against the backend. Popularity is built from flowers
 * given to paintings on the square and loves given to works on the planet. The test checks the top
 * three names and scores, the first row of the top-30 list and its size limit, the single
 * highlighted row for the viewer, and that the voice command 返回 closes the screen.
 */
package com.bralavan.draw.rank;

import static backend.Calls.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.bralavan.draw.MainActivityTest;
import com.bralavan.draw.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.Calls;

/** The leaderboard as the home screen's voice command 排行榜 opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankActivityTest {

    @Test
    public void theLeaderboardRanksByFlowersAndLovesWithTheTopThreeAndTheUsersOwnRowAndGoesBackOnVoice() throws Exception {
        // popularity: the flowers the square's paintings got and the loves the planet's works got
        String first = Calls.member("13800001921", false, "人气第一"), second = Calls.member("13800001922", false, "人气第二"),
                third = Calls.member("13800001923", false, "人气第三");
        // Only the first and third members enter paintings, and all three publish one work.
        int[] paintings = {Calls.enter(first, Color.RED), Calls.enter(third, Color.BLUE)};
        int[] works = {Calls.publish(first, "月亮", 1), Calls.publish(second, "太阳", 1), Calls.publish(third, "星星", 1)};
        String viewer = Calls.member("13800001924", false, "榜上观众");
        Calls.enter(viewer, Color.GREEN);
        // Popularity adds flowers and loves: first 40 + 160 = 200, second 0 + 150 = 150, third 30
        // + 70 = 100, which gives the scores checked below.
        int[][] flowers = {{paintings[0], 40}, {paintings[1], 30}}, loves = {{works[0], 160}, {works[1], 150}, {works[2], 70}};
        for (int[] f : flowers) Calls.click(Calls.ENDPOINT, viewer, "SendFlower", new JSONObject().put("id", f[0]).put("num", f[1]));
        for (int[] l : loves) Calls.post(viewer, "planet/loveWork", new JSONObject().put("work_id", l[0]).put("num", l[1]));

        MainActivityTest.startApp(viewer);
        RankActivity screen = Robolectric.buildActivity(RankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RankActivity.class)).setup().get();
        View root = screen.getWindow().getDecorView();
        // The top-three area becomes visible only once the ranking has loaded.
        Calls.waitFor(() -> screen.findViewById(R.id.top3_list).getVisibility() == View.VISIBLE);
        assertEquals("人气排行榜", text(root, R.id.title));
        assertEquals("人气第一", text(root, R.id.rank1_name));
        assertEquals("人气 200", text(root, R.id.rank1_score_text));
        assertEquals("人气第二", text(root, R.id.rank2_name));
        assertEquals("人气 150", text(root, R.id.rank2_score_text));
        assertEquals("人气第三", text(root, R.id.rank3_name));
        assertEquals("人气 100", text(root, R.id.rank3_score_text));
        ListView top30 = screen.findViewById(R.id.top30), mine = screen.findViewById(R.id.rightRank);
        // Both lists fill later than the top three, so the test waits for them separately.
        Calls.waitFor(() -> top30.getChildCount() > 0 && mine.getChildCount() > 0);
        assertEquals("1", text(top30.getChildAt(0), R.id.index));
        assertEquals("人气第一", text(top30.getChildAt(0), R.id.name));
        // The top list holds at most 30 rows.
        assertTrue(top30.getCount() <= 30);
        int marked = 0;
        // Exactly one row in the user's own list is the viewer's, with the #FFEA3B background;
        // every other row has colour 0. The cast fails if a background is not a ColorDrawable.
        for (int i = 0; i < mine.getChildCount(); i++) {
            View row = mine.getChildAt(i);
            boolean me = text(row, R.id.name).equals("榜上观众");
            assertEquals(me ? Color.parseColor("#FFEA3B") : 0, ((ColorDrawable) row.getBackground()).getColor());
            if (me) marked++;
        }
        assertEquals(1, marked);

        // The voice command 返回 finishes the screen.
        Calls.hear(screen, "返回");
        assertTrue(screen.isFinishing());
    }
}
