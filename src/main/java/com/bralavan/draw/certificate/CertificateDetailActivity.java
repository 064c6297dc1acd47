/*
 * Shows one certificate in full. The certificate and painting images load with Glide from the URLs
 * in the extras, the title fills a text view, and a back button finishes the screen.
 */
package com.bralavan.draw.certificate;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 奖状详情：画作、奖状框和奖项，由列表以 extra "painting"、"certificate"、"title" 传入
 */
public class CertificateDetailActivity extends ChatableActivity implements CustomAdapt {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_detail);

        clickChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());

        // The extras come from CertificateActivity.jumpDetail, which starts this screen only when
        // all three are present.
        Glide.with(this).load(getIntent().getStringExtra("certificate")).into((ImageView) findViewById(R.id.certificate_box));
        Glide.with(this).load(getIntent().getStringExtra("painting")).into((ImageView) findViewById(R.id.painting));
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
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
