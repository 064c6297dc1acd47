/*
 * Shows a ranking screen: on creation it sends a "Ranking" request through Nlu, and the success
 * callback passes the response data to a handler that parses it as JSON. The handler then fills
 * the title, two ranking lists and a top-three podium. A back button and the spoken phrases "返回"
 * or "返回首页" close the screen.
 */
package com.bralavan.draw.rank;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.onTtsListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankActivity extends ChatableActivity {

    /**
     * Bound to the looper of the constructing thread (the main thread for an activity), so
     * handleMessage can touch views no matter which thread sent the message.
     */
    private final Handler uiHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {

                // msg.obj is turned into text and re-parsed, so this works whether the data
                // arrives as a JSONObject or as a JSON string.
                JSONObject parseObj = new JSONObject(msg.obj.toString());

                // 标题
                TextView title = findViewById(R.id.title);
                title.setText(parseObj.getString("title"));

                // 绘制左侧列表
                if(parseObj.has("top30") && parseObj.getJSONArray("top30").length() >0) {
                    ListView leftRank = findViewById(R.id.top30);
                    leftRank.setAdapter(new RankAdapter(parseObj.getJSONArray("top30"), RankActivity.this));
                }

                //绘制右侧列表
                if(parseObj.has("myRankingList") && parseObj.getJSONArray("myRankingList").length() > 0) {
                    ListView rightRank = findViewById(R.id.rightRank);
                    // getInt throws if "myRankingIndex" is absent, which jumps to the catch and
                    // skips the whole podium section.
                    rightRank.setAdapter(new RankAdapter(parseObj.getJSONArray("myRankingList"), RankActivity.this, parseObj.getInt("myRankingIndex")));
                }

                // 绘制top3
                JSONArray top3 = parseObj.getJSONArray("top3");
                if (top3.length() < 3) { return;}

                JSONObject rank1 = new JSONObject(top3.get(0).toString());
                JSONObject rank2 = new JSONObject(top3.get(1).toString());
                JSONObject rank3 = new JSONObject(top3.get(2).toString());

                ImageView top1Image = findViewById(R.id.rank1_avatar);
                Glide.with(RankActivity.this).load(rank1.getString("avatar")).into(top1Image);
                TextView top1Name = findViewById(R.id.rank1_name);
                top1Name.setText(rank1.getString("name"));
                TextView top1ScoreText = findViewById(R.id.rank1_score_text);
                top1ScoreText.setText(rank1.getString("scoreText"));

                ImageView top2Image = findViewById(R.id.rank2_avatar);
                Glide.with(RankActivity.this).load(rank2.getString("avatar")).into(top2Image);
                TextView top2Name = findViewById(R.id.rank2_name);
                top2Name.setText(rank2.getString("name"));
                TextView top2ScoreText = findViewById(R.id.rank2_score_text);
                top2ScoreText.setText(rank2.getString("scoreText"));

                ImageView top3Image = findViewById(R.id.rank3_avatar);
                Glide.with(RankActivity.this).load(rank3.getString("avatar")).into(top3Image);
                TextView top3Name = findViewById(R.id.rank3_name);
                top3Name.setText(rank3.getString("name"));
                TextView top3ScoreText = findViewById(R.id.rank3_score_text);
                top3ScoreText.setText(rank3.getString("scoreText"));

                // Reached only if all three entries had "avatar", "name" and "scoreText"; a
                // missing key earlier leaves some podium views filled and the container
                // unrevealed.
                findViewById(R.id.top3_list).setVisibility(View.VISIBLE);
            }catch (Exception ignored){}
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);

        // The failure callback is empty, so on a network error the screen keeps its layout
        // defaults with no retry.
        Nlu.getInstance().click(getApplicationContext(), "Ranking", new JSONObject(), new NluCallback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onNluResponse(@NonNull Call call, @NonNull NluResponse nluResponse) {
                Log.d("RankActivity", nluResponse.data.toString());
                // Posting to uiHandler moves the view updates off the callback's thread.
                Message message = new Message();
                message.obj = nluResponse.data;
                uiHandler.sendMessage(message);
            }
            @Override
            public onTtsListener onTtsEnd(@NonNull Call call, @NonNull NluResponse nluResponse) {
                // Returns null, so no listener is supplied for the end of speech.
                return null;
            }
        });

        findViewById(R.id.backBtn).setOnClickListener(v -> onBackPressed());

        MobclickAgent.onEvent(this, "RankActivity");
    }

    @Override
    protected boolean onNLUQuery(String text) {
        switch (text) {
            case "返回":
            case "返回首页":
                finish();
                break;
        }
        // Returns false in every case, including after finish() has been called.
        return false;
    }
}
