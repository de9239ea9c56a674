/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which is not served here: only the
 * members the app calls. Speech is handed on to Android's TextToSpeech.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Speaks each text as one TextToSpeech utterance, queued after those before it. */
public class SpeechSynthesizer {
    private static SpeechSynthesizer synthesizer;
    private final TextToSpeech tts;
    private final Map<String, SynthesizerListener> listeners = new ConcurrentHashMap<>();
    private final AtomicInteger utterances = new AtomicInteger();

    private SpeechSynthesizer(Context context, final InitListener listener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (listener != null) {
                    listener.onInit(status);
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                SynthesizerListener listener = listeners.get(utteranceId);
                if (listener != null) {
                    listener.onSpeakBegin();
                }
            }

            @Override
            public void onDone(String utteranceId) {
                SynthesizerListener listener = listeners.remove(utteranceId);
                if (listener != null) {
                    // Progress is reported only once, as 100 at the end, while iFlytek's
                    // synthesizer reports progress as it speaks.
                    listener.onSpeakProgress(100, 0, 0);
                    listener.onCompleted(null);
                }
            }

            @Override
            public void onError(String utteranceId) {
                SynthesizerListener listener = listeners.remove(utteranceId);
                if (listener != null) {
                    listener.onCompleted(new SpeechError("speech failed"));
                }
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        synthesizer = new SpeechSynthesizer(context.getApplicationContext(), listener);
        return synthesizer;
    }

    /** The synthesizer made by createSynthesizer, or null before it. */
    public static SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        String utteranceId = "utterance" + utterances.incrementAndGet();
        if (listener != null) {
            listeners.put(utteranceId, listener);
        }
        return tts.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId);
    }

    /** Applies "speed" and "pitch" (0-100, 50 normal), which TextToSpeech has setters for. */
    public boolean setParameter(String key, String value) {
        if ("speed".equals(key)) {
            return tts.setSpeechRate(Integer.parseInt(value) / 50f) == TextToSpeech.SUCCESS;
        } else if ("pitch".equals(key)) {
            return tts.setPitch(Integer.parseInt(value) / 50f) == TextToSpeech.SUCCESS;
        }
        // Keys other than speed and pitch are ignored here and give false, while iFlytek's
        // synthesizer also takes keys such as voice_name and volume.
        return false;
    }

    public void stopSpeaking() {
        listeners.clear();
        tts.stop();
    }
}
