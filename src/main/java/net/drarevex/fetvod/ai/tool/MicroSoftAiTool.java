package net.drarevex.fetvod.ai.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Speech for the AI chat: listens for one Mandarin (Taiwan) utterance and hands the best match to
 * the listener, or an empty string when nothing was heard.
 */
public class MicroSoftAiTool {
    private static final Locale SPEECH_LOCALE = Locale.TAIWAN;

    private final Activity activity;
    private SpeechRecognizer recognizer;
    private SpeechRecognizerListening speechRecognizerListening;

    public MicroSoftAiTool(Activity activity) {
        this.activity = activity;
    }

    public interface SpeechRecognizerListening {
        void onRecognizer(String text);
    }

    public void setSpeechRecognizerListening(SpeechRecognizerListening listening) {
        this.speechRecognizerListening = listening;
    }

    public void initRecognizer() {
        if (recognizer != null || !SpeechRecognizer.isRecognitionAvailable(activity)) {
            return;
        }
        recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int error) {
                deliver("");
            }

            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                deliver(texts == null || texts.isEmpty() ? "" : texts.get(0));
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
    }

    /**
     * Starts listening; without a recognizer on the device the listener hears "" at once.
     */
    public void onSpeechRecognizer() {
        if (recognizer == null) {
            deliver("");
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, SPEECH_LOCALE.toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        recognizer.startListening(intent);
    }

    private void deliver(String text) {
        if (speechRecognizerListening != null) {
            speechRecognizerListening.onRecognizer(text);
        }
    }

    /**
     * Releases the recognizer; the activity calls it when it is destroyed.
     */
    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * Nothing in the app reads answers aloud yet, so there is no speech to stop.
     */
    public void stopSynthesizingSpeech() {
    }
}
