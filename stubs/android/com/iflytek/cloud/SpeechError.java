/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which is not served here: only the
 * members the app calls. Speech is handed on to Android's TextToSpeech.
 */
package com.iflytek.cloud;

/** The error a failed utterance ends with. */
public class SpeechError extends Exception {
    public SpeechError(String description) {
        super(description);
    }
}
