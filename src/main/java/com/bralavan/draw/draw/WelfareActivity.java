/*
 * Shows a welfare page filled from a server reply: on creation it records an analytics event and
 * asks Nlu for "GetWelfareData". The reply's data object supplies an audio clip, a looping video,
 * a title, a QR code image, gain text and either one big image or three small ones. That work is
 * posted through mHandler and skipped if the activity is already destroyed. The player exists only
 * after the reply is handled, so the pause, resume and destroy hooks each check it for null.
 * Layout sizes follow a 1024 dp design width.
 */
package com.bralavan.draw.draw;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.media.onTtsListener;
import com.bralavan.draw.util.GlideRoundTransform;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;

import org.json.JSONObject;

public class WelfareActivity extends ChatableActivity implements CustomAdapt {

    private final String TAG = "MyWelfareActivity";

    /**
     * Both stay null until a reply has been handled, which is why each lifecycle hook below tests
     * player first.
     */
    private PlayerView video;
    private Player player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare);
        // An exception while starting the request or wiring the back button is only logged, and
        // the page stays open.
        try{
            MobclickAgent.onEvent(WelfareActivity.this, "GetWelfareData");
            Nlu.getInstance().click(
                    this,
                    "GetWelfareData",
                    new JSONObject(),
                    new NluCallback() {
                        @Override
                        public onTtsListener onTtsEnd(Call call, NluResponse response) {
                            return null;
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A network failure is only logged; the page keeps its layout defaults
                            // and no player is created.
                            Log.e(TAG, e.toString());
                        }

                        @Override
                        public void onNluResponse(Call call, NluResponse response) {
                            Log.d(TAG, response.data.toString());
                            mHandler.post(() -> {
                                if (isDestroyed()) {
                                    return; // 页面已关闭，不再创建播放器
                                }
                                // Each getString throws JSONException when its key is missing, and
                                // the catch then skips every later step, so anything already
                                // started, such as the audio or the video, keeps running while
                                // later views stay unfilled.
                                try{
                                        TTS.playAudio(WelfareActivity.this, response.data.getString("audio"));
                                        video = findViewById(R.id.video);
                                        player = new ExoPlayer.Builder(getApplicationContext()).build();
                                        player.addListener(new Player.Listener() {
                                            @Override
                                            public void onPlaybackStateChanged(int state) {
                                                Log.i(TAG, "onPlaybackStateChanged: "+ state);
                                                if (state == Player.STATE_ENDED) {
                                                    MobclickAgent.onEvent(WelfareActivity.this, "PlayWelfareVideoEnd");
                                                    Player.Listener.super.onPlaybackStateChanged(state);
                                                    MobclickAgent.onEvent(WelfareActivity.this, "PlayWelfareVideo");
                                                }
                                            }
                                        });
                                        video.setPlayer(player);
                                        MediaItem mediaItem = MediaItem.fromUri(response.data.getString("video"));
                                        player.setMediaItem(mediaItem);
                                        // prepare plus playWhenReady true starts the video once it
                                        // has buffered, and the repeat mode makes it loop;
                                        // playWhenReady staying true is what lets onResume restart
                                        // it with prepare alone.
                                        player.prepare();
                                        player.setPlayWhenReady(true);
                                        player.setRepeatMode(Player.REPEAT_MODE_ONE);
                                        MobclickAgent.onEvent(WelfareActivity.this, "PlayWelfareVideo");

                                        TextView title = findViewById(R.id.title);
                                        title.setText(response.data.getString("title"));
                                        // A TextView scrolls a marquee only while selected, so
                                        // this is needed for a long title to scroll if the layout
                                        // sets marquee ellipsizing.
                                        title.setSelected(true);

                                        ImageView code1 = findViewById(R.id.code1);
                                        Glide.with(WelfareActivity.this).load(response.data.getString("qrcode")).into(code1);

                                        TextView gain_title = findViewById(R.id.gain_title);
                                        gain_title.setText(response.data.getString("gain_title"));

                                        TextView gain_desc = findViewById(R.id.gain_desc);
                                        gain_desc.setText(response.data.getString("gain_desc"));
                                        // A missing or empty big_image selects the three-image
                                        // layout, which then needs little_image to hold at least
                                        // three entries; a shorter array throws on the missing
                                        // index and the remaining images stay unloaded.
                                        if(response.data.optString("big_image", "").isEmpty()){
                                            findViewById(R.id.big_image).setVisibility(View.GONE);
                                            ImageView littleImage1 = findViewById(R.id.little_image1);
                                            // Values for a 1024-wide design are scaled by
                                            // screenWidth/1024: with screenWidth 2048, 6 becomes
                                            // 12 and 2 becomes 4.
                                            Glide.with(WelfareActivity.this).load(response.data.getJSONArray("little_image").getString(0))
                                                    .transform(new GlideRoundTransform(WelfareActivity.this, 6 * screenWidth / 1024, "#ffffff", 2 * screenWidth / 1024))
                                                    .into(littleImage1);

                                            ImageView littleImage2 = findViewById(R.id.little_image2);
                                            Glide.with(WelfareActivity.this).load(response.data.getJSONArray("little_image").getString(1))
                                                    .transform(new GlideRoundTransform(WelfareActivity.this, 6 * screenWidth / 1024, "#ffffff", 2 * screenWidth / 1024))
                                                    .into(littleImage2);

                                            ImageView littleImage3 = findViewById(R.id.little_image3);
                                            Glide.with(WelfareActivity.this).load(response.data.getJSONArray("little_image").getString(2))
                                                    .transform(new GlideRoundTransform(WelfareActivity.this, 6 * screenWidth / 1024, "#ffffff", 2 * screenWidth / 1024))
                                                    .into(littleImage3);

                                            // The small-image box is made visible only after all
                                            // three loads are queued; if an index throws first, it
                                            // keeps its layout visibility.
                                            findViewById(R.id.little_image_box).setVisibility(View.VISIBLE);
                                        }else{
                                            ImageView bigImage = findViewById(R.id.big_image);
                                            Glide.with(WelfareActivity.this).load(response.data.getString("big_image"))
                                                    .transform(new GlideRoundTransform(WelfareActivity.this, 8 * screenWidth / 1024, "#ffffff", 2 * screenWidth / 1024))
                                                    .into(bigImage);
                                        }

                                }catch (Exception e){
                                    Log.e(TAG, e.toString());
                                }
                            });
                        }
                    }
            );
            clickChange(findViewById(R.id.backBtn));
            // Finishing the activity leads to onDestroy, which releases the player.
            findViewById(R.id.backBtn).setOnClickListener(v->{
                finish();
            });
        }catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(player != null){
            // stop drops the loaded media so nothing plays or buffers while the page is hidden.
            player.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause 停止了视频，回到本页时重新播放
        if(player != null){
            // prepare reloads the same media item, and playWhenReady is still true from creation,
            // so playback starts again without another play call.
            player.prepare();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(player != null){
            // After release the player instance cannot be used again.
            player.release();
        }
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 1024;
    }
}
