// Stand-in for the cloud speech recogniser behind AliyunAsrClient (Aliyun one-sentence recognition,
// not available here). There is no microphone: a run hands hear() the text the microphone would have
// heard, and a recogniser that is listening passes it to its callback, once per start().
package asr;

import android.content.Context;

public class SpeechRecognizer {

    public interface Callback {
        void onResult(String text);
    }

    private static SpeechRecognizer listening;
    private Callback callback;

    public SpeechRecognizer(Context context) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        synchronized (SpeechRecognizer.class) {
            listening = this;
        }
    }

    public void cancel() {
        synchronized (SpeechRecognizer.class) {
            if (listening == this) {
                listening = null;
            }
        }
    }

    /** Returns false when no recogniser is listening. */
    public static boolean hear(String text) {
        SpeechRecognizer r;
        synchronized (SpeechRecognizer.class) {
            r = listening;
            listening = null;
        }
        if (r == null || r.callback == null) {
            return false;
        }
        r.callback.onResult(text);
        return true;
    }
}
