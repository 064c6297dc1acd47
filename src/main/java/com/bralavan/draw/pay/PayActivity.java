/*
 * Shows the payment screen: on first creation it builds a PayFragment, passes it the handlers
 * inherited from the parent activity, and puts it in the container; each creation also logs an
 * analytics event.
 */
package com.bralavan.draw.pay;

import android.os.Bundle;

import com.bralavan.draw.FragmentChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.pay.ui.pay.PayFragment;
import com.umeng.analytics.MobclickAgent;

public class PayActivity extends FragmentChatableActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // When restoring from saved state, the fragment manager restores the previous fragment
        // itself, so adding one here would duplicate it.
        if (savedInstanceState == null) {
            PayFragment fragment = PayFragment.newInstance();
            fragment.setHandler(mHandler);
            fragment.setUiHandler(uiHandler);
            // commitNow applies the replacement synchronously, before onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitNow();
        }
        MobclickAgent.onEvent(this, "PayActivity");
    }
}
