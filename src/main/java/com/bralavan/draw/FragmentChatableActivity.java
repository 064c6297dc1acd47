/*
 * Passes each NLU callback and UI message the activity receives on to every attached
 * ChatableFragment, in the order getFragments returns them, and skips fragments of other types.
 */
package com.bralavan.draw;

import android.os.Message;

import androidx.fragment.app.Fragment;

import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.media.onTtsListener;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * Activity 主要用于处理与各个 Fragment 之间的交互
 */
public abstract class FragmentChatableActivity extends ChatableActivity {
    @Override
    protected boolean onNLUQuery(String query) {
        // The list is read fresh on each callback, so fragments added or removed since the last
        // callback are reflected.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof ChatableFragment)) continue;

            // A fragment that returns false stops delivery to the fragments after it; the
            // activity's own result stays true regardless.
            if (!((ChatableFragment) fragment).onNLUQuery(query)) {
                break;
            }
        }
        return true;
    }

    @Override
    protected void onNLUFailure(Call call, IOException e) {
        // Failures and responses reach every ChatableFragment, and no fragment can stop the rest
        // from receiving them.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof ChatableFragment)) continue;

            ((ChatableFragment) fragment).onNLUFailure(call, e);
        }
    }

    @Override
    protected void onNLUResponse(Call call, NluResponse response) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof ChatableFragment)) continue;

            ((ChatableFragment) fragment).onNLUResponse(call, response);
        }

    }

    @Override
    protected onTtsListener onNLUTtsEnd(Call call, NluResponse response) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof ChatableFragment)) continue;
            // Only the first non-null listener is used, so later fragments are not asked; the call
            // and response are not passed to the fragments' hook.
            onTtsListener listener = ((ChatableFragment) fragment).onNLUTtsEnd();
            if (listener != null) return listener;
        }
        return null;
    }

    @Override
    protected void onUiMessage(Message msg) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof ChatableFragment) {
                ((ChatableFragment) fragment).onUiMessage(msg);
            }
        }
    }
}
