/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which is not served here: only the
 * members the app calls. Speech is handed on to Android's TextToSpeech.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {
    void onSpeakBegin();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    /** Called with null when the utterance was spoken, or with the error that ended it. */
    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
