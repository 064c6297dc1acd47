/*
 * Lists the user's certificates. onCreate asks the Nlu service for "Certificate", and the
 * response's "list" array becomes JSON rows for a GridView backed by CertificateAdapter. A
 * non-empty list shows the grid and speaks a hint; an empty one shows a box that leads to the
 * picture album. Tapping a row comes back through jumpDetail, which opens
 * CertificateDetailActivity with that row's painting, certificate and title.
 */
package com.bralavan.draw.certificate;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.media.onTtsListener;
import com.bralavan.draw.pictureAlbum.MyPictureAlbumActivity;
import com.bralavan.draw.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的奖状：参加比赛的画作获得的奖状，点击查看详情
 */
public class CertificateActivity extends ChatableActivity implements CustomAdapt {

    private final String TAG = "DrawCertificateActivity";

    /**
     * Replaced, not cleared, by each response; the adapter holds whichever instance is current
     * when it is created.
     */
    private List<JSONObject> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);

        clickChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());

        // 没有奖状时去画册选画作参加比赛
        clickChange(findViewById(R.id.empty_box));
        // Finishing here means backing out of the album skips this empty screen.
        findViewById(R.id.empty_box).setOnClickListener(v -> {
            startActivity(new Intent(this, MyPictureAlbumActivity.class));
            finish();
        });

        initList();
    }

    private void initList() {
        Nlu.getInstance().click(this, "Certificate", new JSONObject(), new NluCallback() {
            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse response) {
                return null;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
                // On a network failure only a toast appears, and both boxes keep the visibility
                // set by the layout.
                uiHandler.post(() -> ToastUtils.show(CertificateActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_LONG));
            }

            @Override
            public void onNluResponse(Call call, NluResponse response) {
                try {
                    // Throws JSONException when "list" is missing or not an array; that lands in
                    // the catch below and leaves the screen unchanged.
                    JSONArray array = response.data.getJSONArray("list");
                    list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getJSONObject(i));
                    }
                    // The view updates run as a task posted through mHandler rather than inside
                    // this callback.
                    mHandler.post(() -> {
                        // For example, a list of 3 rows hides the empty box and shows a grid of 3.
                        // A list of 0 does the opposite and speaks the prompt to enter a
                        // competition.
                        if (list.size() > 0) {
                            findViewById(R.id.empty_box).setVisibility(View.INVISIBLE);
                            findViewById(R.id.picture_album).setVisibility(View.VISIBLE);
                            ((GridView) findViewById(R.id.gridView)).setAdapter(new CertificateAdapter(CertificateActivity.this, list));
                            TTS.speak(CertificateActivity.this, "这里都是你参加比赛，获得的奖状，点击可查看详情！");
                        } else {
                            findViewById(R.id.empty_box).setVisibility(View.VISIBLE);
                            findViewById(R.id.picture_album).setVisibility(View.INVISIBLE);
                            TTS.speak(CertificateActivity.this, "你当前还没有奖状，快去拿优秀作品去参加比赛获奖吧！");
                        }
                    });
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Called by CertificateAdapter when a row is tapped. If any of the three keys is missing,
     * getString throws before startActivity, so nothing opens and the error is only logged.
     */
    public void jumpDetail(JSONObject info) {
        try {
            Intent intent = new Intent(this, CertificateDetailActivity.class);
            intent.putExtra("painting", info.getString("painting"));
            intent.putExtra("certificate", info.getString("certificate"));
            intent.putExtra("title", info.getString("title"));
            startActivity(intent);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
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
