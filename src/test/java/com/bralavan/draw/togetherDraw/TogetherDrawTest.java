package com.bralavan.draw.togetherDraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bralavan.draw.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w1280dp-h800dp-mdpi")
public class TogetherDrawTest {

    @Test
    public void squareListShowsEachGroupAndAsksForMoreOnceNearTheEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<JSONObject> works = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            works.add(new JSONObject("{\"ID\":" + i + ",\"love_str\":\"" + i + "\",\"works_detail\":[[\"\",\"\"],[\"\",\"\"]]}"));
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL));
        DrawListAdapter adapter = new DrawListAdapter();
        list.setAdapter(adapter);
        adapter.setDataSource(activity, works, 640);
        List<Object> taps = new ArrayList<>();
        adapter.setListener(taps::add, (index, target) -> {
            taps.add(index);
            taps.add(target);
        });
        int[] more = new int[1];
        list.addOnScrollListener(new StaggeredInfiniteScrollListener(() -> more[0]++, () -> {}));
        activity.setContentView(list, new ViewGroup.LayoutParams(640, 400));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        assertEquals(4, ((RelativeLayout) first.itemView.findViewById(R.id.imageList)).getChildCount());
        TextView love = first.itemView.findViewById(R.id.love_str);
        assertEquals("1", love.getText().toString());
        first.itemView.performClick();
        first.itemView.findViewById(R.id.heart_btn).performClick();
        assertEquals(List.of(1, 1), taps.subList(0, 2));
        assertSame(love, taps.get(2));

        assertEquals(0, more[0]);
        list.scrollBy(0, 100000);
        list.scrollBy(0, -50);
        list.scrollBy(0, 50);
        assertEquals(1, more[0]);
        works.add(new JSONObject(works.get(0).toString()));
        adapter.setDataSource(activity, works, 640);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 100000);
        assertEquals(2, more[0]);
    }
}
