/*
 * Shows a grid of paintings across three tabs, with a detail popup for one painting where the
 * viewer can send flowers. Every fetch goes through Nlu.getInstance().click with an action name
 * and JSON params. Each callback's onNluResponse handles the reply, and view changes are posted
 * through mHandler. getList and changePage both pass their replies to updateData, which rebuilds
 * list and the hasPrev/hasNext flags that changePage checks before asking for another page.
 * lookDetail reads a painting id from list by position, so it needs the list that updateData last
 * built. A non-zero work_id extra opens a detail straight away.
 */
package com.bralavan.draw.drawSquare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.Sound;
import com.bralavan.draw.media.onTtsListener;
import com.bralavan.draw.rank.FlowersRankActivity;
import com.bralavan.draw.togetherDraw.DebounceHandler;
import com.bralavan.draw.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;

import org.json.JSONObject;

public class DrawSquareActivity extends ChatableActivity implements CustomAdapt {
    private final String TAG = "DrawSquareActivity";
    private TextView btn_new;
    private TextView btn_last_week;
    private TextView btn_today;
    private View line1;
    private View line2;
    private View line3;
    /**
     * Pictures of the current page; updateData replaces it with a new list on each reply, and the
     * adapter and lookDetail both index into it.
     */
    private List<JSONObject> list = new ArrayList<>();
    /**
     * Selected tab, 1, 2 or 3, sent as "type" by getList; it starts at 1 to match the first tab's
     * initial selection.
     */
    private int tabIndex = 1;
    /**
     * Both flags are copied from the last page reply; changePage refuses to page past them and
     * updateData shows or hides the arrow buttons from them.
     */
    private boolean hasPrev = false;
    private boolean hasNext = false;
    /**
     * Painting id taken from the "work_id" extra; lookDetail(-1) uses it instead of a list
     * position.
     */
    private int cId = 0;

    /**
     * Like taps counted since the last flower request; the debounced send reports this count and
     * then resets it to zero.
     */
    private int clickLikeNum = 0;
    /**
     * Id of the painting in the popup, set by lookDetail and sent with each flower request.
     */
    private int detailId;
    private DebounceHandler debounceHandler = new DebounceHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_square);

        btn_new = findViewById(R.id.btn_new);
        btn_last_week = findViewById(R.id.btn_last_week);
        btn_today = findViewById(R.id.btn_today);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);

        // The fetch is asynchronous, so the click handlers are wired while the first page is still
        // loading.
        getList();
        initClickEvent();

        // 0 is the default when the extra is missing, so a work id of 0 can't be opened this way.
        if(getIntent().getIntExtra("work_id", 0) != 0){
            cId = getIntent().getIntExtra("work_id", 0);
            lookDetail(-1);
        }

        MobclickAgent.onEvent(this, "DrawSquareActivity");
    }

    private void getList(){
        JSONObject params = new JSONObject();
        try {
            params.put("type", tabIndex);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // Asks for the current tab's page; the reply goes to updateData, and a failure only logs
        // and shows a long toast.
        Nlu.getInstance().click(this, "DrawSquare", params, new NluCallback() {
            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse response){
                return null;
            }
            @Override
            public void onFailure(Call call, IOException e){
                Log.e(TAG, e.toString());
                ToastUtils.show(DrawSquareActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_LONG);
            }
            @Override
            public void onNluResponse(Call call, NluResponse response){
                updateData(response);
            }
        });
    }

    /**
     * Parses on the calling thread, then posts all view work to mHandler. A missing "hasPrev",
     * "hasNext" or "pictureList" key throws into the outer catch, which shows a toast, and the
     * grid is not redrawn.
     */
    private void updateData(NluResponse response){
        try {
            JSONObject data = response.data;
            Log.d(TAG, data.toString());

            hasPrev = data.getBoolean("hasPrev");
            hasNext = data.getBoolean("hasNext");
            // A fresh list rather than clearing the old one, so an adapter built from an earlier
            // reply keeps its own data.
            list = new ArrayList<JSONObject>();

            // Copies each picture object in order, for example a pictureList of 12 entries gives
            // list.size() == 12 and 12 grid cells.
            for(int i = 0; i < data.getJSONArray("pictureList").length(); ++i){
                list.add(data.getJSONArray("pictureList").getJSONObject(i));
            }

            mHandler.post(() -> {
                // A new adapter on each reply makes the grid show exactly the new page.
                SquarePaintingAdapter adapter = new SquarePaintingAdapter(DrawSquareActivity.this, list);
                GridView gridview = findViewById(R.id.gridView);
                gridview.setAdapter(adapter);

                TextView time_range = findViewById(R.id.time_range);
                if(hasPrev){
                    findViewById(R.id.preBtn).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.preBtn).setVisibility(View.GONE);
                }
                if(hasNext){
                    findViewById(R.id.nextBtn).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.nextBtn).setVisibility(View.GONE);
                }

                try {
                    // The label is shown only when "time_range" exists and is non-empty; otherwise
                    // it is hidden and takes no space.
                    if(data.has("time_range") && !data.getString("time_range").equals("")) {
                        try {
                            time_range.setText(data.getString("time_range"));
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                        time_range.setVisibility(View.VISIBLE);
                    }else {
                        time_range.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            });
        }catch (Exception e){
            Log.e(TAG, e.toString());
            ToastUtils.show(DrawSquareActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_LONG);
        }
    }

    /**
     * type 1 means previous page and any other value means next. It stops with a toast when the
     * matching flag says there is no such page. The request carries empty params, so no tab or
     * page number is sent from here.
     */
    private void changePage(Integer type){
        String intent_name;
        if(type == 1) {
            if(!hasPrev) {
                ToastUtils.show(this, "没有上一页了哦", Toast.LENGTH_LONG);
                return;
            }
            intent_name = "Previous";
        }else {
            if(!hasNext){
                ToastUtils.show(this, "没有下一页了哦", Toast.LENGTH_LONG);
                return;
            }
            intent_name = "Next";
        }

        Nlu.getInstance().click(this, intent_name, new JSONObject(), new NluCallback() {
            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse response){
                return null;
            }
            @Override
            public void onFailure(Call call, IOException e){
                Log.e(TAG, e.toString());
                ToastUtils.show(DrawSquareActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_LONG);
            }
            @Override
            public void onNluResponse(Call call, NluResponse response){
                updateData(response);
            }
        });
    }

    /**
     * Every button first gets the press-feedback touch listener from clickStatusChange, then its
     * click action.
     */
    private void initClickEvent(){
        clickStatusChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener(view -> finish());

        clickStatusChange(btn_new);
        btn_new.setOnClickListener(view -> {
            // Restyling runs only on a tab change, but the fetch runs every time, so tapping the
            // selected tab reloads it.
            if(tabIndex != 1){
                btn_new.setTextColor(Color.parseColor("#ffffffff"));
                btn_last_week.setTextColor(Color.parseColor("#bfffffff"));
                btn_today.setTextColor(Color.parseColor("#bfffffff"));
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
            }
            tabIndex = 1;
            getList();
        });

        clickStatusChange(btn_last_week);
        btn_last_week.setOnClickListener(view -> {
            if(tabIndex != 2) {
                btn_last_week.setTextColor(Color.parseColor("#ffffffff"));
                btn_new.setTextColor(Color.parseColor("#bfffffff"));
                btn_today.setTextColor(Color.parseColor("#bfffffff"));
                line2.setVisibility(View.VISIBLE);
                line1.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
            }
            tabIndex = 2;
            getList();
        });

        clickStatusChange(btn_today);
        btn_today.setOnClickListener(view -> {
            if(tabIndex != 3) {
                btn_today.setTextColor(Color.parseColor("#ffffffff"));
                btn_new.setTextColor(Color.parseColor("#bfffffff"));
                btn_last_week.setTextColor(Color.parseColor("#bfffffff"));
                line3.setVisibility(View.VISIBLE);
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
            }
            tabIndex = 3;
            getList();
        });

        clickStatusChange(findViewById(R.id.close_popup_btn));
        findViewById(R.id.close_popup_btn).setOnClickListener(view -> findViewById(R.id.detail_popup).setVisibility(View.INVISIBLE));

        clickStatusChange(findViewById(R.id.like_btn));
        // Taps in the popup add up, so one request can carry several flowers.
        findViewById(R.id.like_btn).setOnClickListener(view -> {
            clickLikeNum += 1;

            // Each tap only counts; the request runs through debounceHandler with 1000 and sends
            // the count held at that moment, for example num 3 if three taps are gathered into one
            // run.
            debounceHandler.debounce(1000, () -> {
                JSONObject params = new JSONObject();
                try {
                    params.put("id", detailId);
                    params.put("num", clickLikeNum);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                Nlu.getInstance().click(this, "SendFlower", params, new NluCallback() {
                    @Override
                    public onTtsListener onTtsEnd(Call call, NluResponse response){
                        return null;
                    }
                    @Override
                    public void onFailure(Call call, IOException e){
                        Log.e(TAG, e.toString());
                        ToastUtils.show(DrawSquareActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_LONG);
                    }
                    @Override
                    public void onNluResponse(Call call, NluResponse response){
                        JSONObject data = response.data;
                        Log.d(TAG, data.toString());
                        // The returned "flowerNum" replaces the popup's count; if the key is
                        // missing the label is left as it was.
                        mHandler.post(() -> {
                            try {
                                ((TextView)findViewById(R.id.detail_flower_number)).setText(data.getInt("flowerNum") + "");
                            }catch (Exception e){
                                Log.e(TAG, e.toString());
                            }
                        });
                    }
                });
                // The reset happens as soon as the request is issued, not on its reply, so taps
                // made while it is in flight count toward the next send.
                clickLikeNum = 0;
            });
        });

        clickStatusChange(findViewById(R.id.preBtn));
        // 1 asks changePage for the previous page and 2 for the next.
        findViewById(R.id.preBtn).setOnClickListener(view -> changePage(1));

        clickStatusChange(findViewById(R.id.nextBtn));
        findViewById(R.id.nextBtn).setOnClickListener(view -> changePage(2));

        clickStatusChange(findViewById(R.id.flowers_rank_btn));
        findViewById(R.id.flowers_rank_btn).setOnClickListener(view -> {
            Intent intent = new Intent(this, FlowersRankActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Gives press feedback: the view drops to half opacity on touch down, and on touch up it
     * returns to full opacity and plays a sound.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void clickStatusChange(View btn){
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        uiHandler.post(() -> view.setAlpha(0.5f));
                        break;
                    case MotionEvent.ACTION_UP:
                        uiHandler.post(() -> view.setAlpha(1f));
                        Sound.playAudio(DrawSquareActivity.this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click listener
                // still fires.
                return false;
            }
        });
    }

    /**
     * Position -1 means the painting from the work_id extra; any other value indexes list. The
     * reply fills the popup's image, author and flower count, then shows it.
     */
    public void lookDetail(Integer position){
        JSONObject params = new JSONObject();
        try {
            if(position == -1){
                detailId = cId;
            }else{
                detailId = list.get(position).getInt("id");
            }
            params.put("id", detailId);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        Nlu.getInstance().click(this, "PictureDetail", params, new NluCallback() {
            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse response){
                return null;
            }
            @Override
            public void onFailure(Call call, IOException e){
                Log.e(TAG, e.toString());
                ToastUtils.show(DrawSquareActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_LONG);
            }
            @Override
            public void onNluResponse(Call call, NluResponse response){
                JSONObject data = response.data;
                Log.d(TAG, data.toString());

                mHandler.post(() -> {
                    try {
                        ImageView detail_painting = findViewById(R.id.detail_painting);
                        // The painting URL is loaded asynchronously straight into the popup image.
                        Glide.with(DrawSquareActivity.this).load(data.getString("painting")).into(detail_painting);
                        ((TextView)findViewById(R.id.detail_author)).setText("画家：" + data.getString("author"));
                        ((TextView)findViewById(R.id.detail_flower_number)).setText(data.getString("flower_num_str"));
                        // The popup becomes visible only after every field is filled; a missing
                        // key skips this and the popup stays hidden.
                        findViewById(R.id.detail_popup).setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        Log.e(TAG, e.toString());
                    }
                });
            }
        });
    }

    @Override
    public float getSizeInDp() {
        return 640;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

}
