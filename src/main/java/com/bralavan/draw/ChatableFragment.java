/*
 * Base fragment for screens hosted by a chat-driven activity. It gives no-op defaults for the NLU
 * query, response, failure, TTS-end and UI-message hooks that FragmentChatableActivity forwards to
 * each attached instance, and two Handlers the host may replace. It also opens a skill from a
 * deeplink by treating the link's host as a package name: the app is launched directly when
 * installed, otherwise a store page opens, and then the app exits through TTS.exit.
 */
package com.bralavan.draw;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bralavan.draw.footer.SkillLauncher;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.media.onTtsListener;

import java.io.IOException;

import okhttp3.Call;

/**
 * Fragment 加载到 ChatableActivity 中生效
 */
public abstract class ChatableFragment extends Fragment implements SkillLauncher {

    protected Handler mHandler = new Handler();

    /**
     * Every message this handler receives is passed to onUiMessage, so subclasses react by
     * overriding that hook rather than the handler.
     */
    protected Handler uiHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            onUiMessage(msg);
        }
    };

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setUiHandler(Handler handler) {
        uiHandler = handler;
    }

    public boolean onNLUQuery(String query) {
        // Returning true lets FragmentChatableActivity keep passing the query to later fragments;
        // returning false stops that loop.
        return true;
    }

    public void onUiMessage(Message msg) {

    }

    public void onNLUResponse(Call call, NluResponse response) {
    }

    public onTtsListener onNLUTtsEnd() {
        return null;
    }

    public void onNLUFailure(Call call, IOException e) {
    }

    protected final void killApp() {
        TTS.exit(requireActivity());
    }

    protected boolean isPackageInstalled(String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = requireActivity().getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    @Override
    public void launchSkillByPackageDeeplink(String deeplink) {
        Uri uri = Uri.parse(deeplink);
        String host = uri.getHost();

        // A deeplink with no host, or whose host is this app's own package name, launches nothing
        // and does not exit the app.
        if (host == null || host.equals("com.bralavan.draw")) {
            return;
        }

        if (isPackageInstalled(host)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // With host "com.example.skill" the URL ends in details?id=com.example.skill, so the
            // store page for the missing package opens.
            String url = "market://com.alibaba.ailabs.geniemarket/details?id=" + host;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Reached after either launch branch, so this app shuts down once the other skill or the
        // store page has been started.
        killApp();
    }
}
