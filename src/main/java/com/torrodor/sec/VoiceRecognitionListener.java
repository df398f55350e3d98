/*
 * Relays SpeechRecognizer callbacks to MainActivity: ready shows a prompt toast, and end of
 * speech, errors and results each clear the activity's listening flag and hide the listening
 * indicator. Results pass the top hypothesis to handleVoiceCommand, and both results and errors
 * finish by calling stopVoiceInput. The remaining callbacks do nothing.
 */
package com.torrodor.sec;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

import java.util.ArrayList;

public final class VoiceRecognitionListener implements RecognitionListener {
    /**
     * Activity that owns the listening flag, indicator and voice methods these callbacks drive.
     */
    public final MainActivity activity;

    public VoiceRecognitionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onBeginningOfSpeech() {
    }

    @Override
    public final void onBufferReceived(byte[] buffer) {
    }

    @Override
    public final void onEndOfSpeech() {
        // Only resets listening state; stopVoiceInput is called later in onResults or onError.
        MainActivity mainActivity = this.activity;
        mainActivity.isListening = false;
        mainActivity.showListening(false);
    }

    @Override
    public final void onError(int errorCode) {
        MainActivity mainActivity = this.activity;
        mainActivity.isListening = false;
        mainActivity.showListening(false);
        // The raw code is logged for every error, including those that show no toast.
        Log.w("M3D-RayNeoMain", "SpeechRecognizer error: " + errorCode);
        // Other codes show no toast.
        String mensaje = errorCode == SpeechRecognizer.ERROR_SPEECH_TIMEOUT ? "Tiempo de espera agotado" : errorCode == SpeechRecognizer.ERROR_NO_MATCH ? "No se entendió el comando. Di por ejemplo 'Antena 3' o 'Siguiente canal'" : null;
        if (mensaje != null) {
            Toast.makeText(mainActivity, mensaje, Toast.LENGTH_SHORT).show();
        }
        // A client error or a busy recognizer relaunches the recognizer, yet stopVoiceInput
        // still runs right after.
        if (errorCode == SpeechRecognizer.ERROR_CLIENT || errorCode == SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
            mainActivity.launchSpeechRecognizer();
        }
        mainActivity.stopVoiceInput();
    }

    @Override
    public final void onEvent(int eventType, Bundle params) {
    }

    @Override
    public final void onPartialResults(Bundle partialResults) {
    }

    @Override
    public final void onReadyForSpeech(Bundle params) {
        // Shown each time the recognizer reports it is ready to listen.
        Toast.makeText(this.activity, "🎙️ Di un canal (ej: Antena 3) o película...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onResults(Bundle bundle) {
        MainActivity mainActivity = this.activity;
        mainActivity.isListening = false;
        mainActivity.showListening(false);
        // Only the first, most likely hypothesis is used.
        ArrayList<String> results = bundle != null ? bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION) : null;
        // A null bundle, missing key or empty list skips the command but still stops voice input.
        if (results != null && !results.isEmpty()) {
            String command = results.get(0);
            mainActivity.handleVoiceCommand(command);
        }
        mainActivity.stopVoiceInput();
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
    }
}
