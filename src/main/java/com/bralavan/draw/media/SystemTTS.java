/*
 * Wraps the Android TextToSpeech service as a lazily created singleton TtsEngine. Construction
 * starts asynchronous initialisation. On success it sets a Chinese locale, speaks any text
 * buffered before readiness and registers itself with TTS. On failure it installs DefaultTTS with
 * the same AsrClient and drops its own engine. Each play first stops current speech, firing the
 * previous listener's onEnd, then speaks with a fresh utterance id; onDone calls the stored
 * listener and clears it.
 */
package com.bralavan.draw.media;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.Locale;
import java.util.UUID;

public class SystemTTS implements TtsEngine {
    public static boolean isAvailable = false;

    private static final String TAG = "SystemTTS";
    private TextToSpeech textToSpeech;
    private Context context;
    private AsrClient asrClient;
    /**
     * The single pending completion callback; it is replaced on each play and cleared right after
     * onEnd is called.
     */
    private onTtsListener listener;
    private boolean isReady;
    /**
     * Text requested before initialisation finished is appended, not replaced, so calls with "ab"
     * then "cd" are later spoken once as "abcd".
     */
    private String queueString = "";

    private static SystemTTS singleton;

    public SystemTTS(Context context) {
        this.context = context;
        // This callback runs after the constructor returns, so early play calls land in
        // queueString.
        this.textToSpeech = new TextToSpeech(context, status -> {

            if (status == TextToSpeech.SUCCESS) {
                isReady = true;
                textToSpeech.setLanguage(Locale.CHINA);
                // The buffered text is played with whichever listener was set last.
                if (!queueString.isEmpty()) {
                    playTextWithListener(queueString, listener);
                    queueString = "";
                }
                TTS.instance().setEngine(singleton);

                Log.d(TAG, "SystemTTS: is ready to use!");
            } else {
                TtsEngine engine = DefaultTTS.getInstance(context);
                engine.setAsrClient(getAsrClient());
                TTS.instance().setEngine(engine);
                // After this the static speak returns an empty string.
                textToSpeech = null;
                Log.d(TAG, "SystemTTS: not ready to use fallback bralavan TTS!");
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceID) {
                Log.d(TAG, "onStart: start to tts " + utteranceID);
            }

            @Override
            public void onDone(String utteranceId) {
                Log.d(TAG, "onDone: Done to tts " + utteranceId);
                // Clearing the listener keeps a later stop from calling onEnd a second time.
                if (listener != null) {
                    listener.onEnd();
                    listener = null;
                }
            }

            @Override
            public void onError(String utteranceId) { }
        });
    }

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static SystemTTS getInstance(Context context) {
        if (singleton == null) {
            synchronized (SystemTTS.class) {
                if (singleton == null) {
                    singleton = new SystemTTS(context);
                }
            }
        }

        return singleton;
    }

    /**
     * Stopping first ensures the old listener gets onEnd before playTextWithListener overwrites
     * it.
     */
    public String play(String text, onTtsListener listener) {
        this.stop();
        return this.playTextWithListener(text, listener);
    }

    /**
     * Returns a random UUID when text is spoken, or an empty string when it is buffered or cannot
     * be played.
     */
    private String playTextWithListener(String text, onTtsListener listener) {
        this.listener = listener;

        String utteranceId = "";
        if (textToSpeech != null && isReady) {
            utteranceId = UUID.randomUUID().toString();
            Log.d(TAG, "play: " + utteranceId + " text: " + text);
            // QUEUE_FLUSH discards anything still playing or queued in the engine.
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
        } else if(!isReady) {
            queueString += text;
        }

        return utteranceId;
    }

    public static String speak(String text, onTtsListener listener) {
        // Returns an empty string when no instance was created or initialisation failed.
        if (singleton == null || singleton.textToSpeech == null) return "";
        return singleton.play(text, listener);
    }

    public void stop() {
        // Engine stop is only called after successful initialisation, but the listener is still
        // notified either way.
        if (isReady) {
            textToSpeech.stop();
        }
        if (this.listener != null) {
            this.listener.onEnd();
            this.listener = null;
        }
    }

    @Override
    public void release(Context context) {
        if (textToSpeech != null && isReady) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    @Override
    public void playTTS(Context context, TtsModel model, onTtsListener listener) {
        // Speaks model.value as text regardless of model.type.
        play(model.value, listener);
    }

    @Override
    public void stopTTS(Context context) {
        this.stop();
    }

    @Override
    public void setAsrClient(AsrClient client) {
        asrClient = client;
    }

    @Override
    public AsrClient getAsrClient() {
        return asrClient;
    }

    @Override
    public void openMic(Context context) {
        // Requires setAsrClient to have been called first.
        this.asrClient.openMic();
    }
}
