package com.torrodor.sec;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.util.Log;
import android.widget.Toast;

import com.torrodor.rayneo.MainActivity;

import java.util.ArrayList;

public final class VoiceRecognitionListener implements RecognitionListener {
    public final MainActivity activity;

    public VoiceRecognitionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onBeginningOfSpeech() {
    }

    @Override
    public final void onBufferReceived(byte[] bArr) {
    }

    @Override
    public final void onEndOfSpeech() {
        // The listening flag is cleared at end of speech, before results or an error arrive.
        MainActivity mainActivity = this.activity;
        mainActivity.isListening = false;
        mainActivity.updateStatus(false);
    }

    @Override
    public final void onError(int errorCode) {
        MainActivity mainActivity = this.activity;
        mainActivity.isListening = false;
        mainActivity.updateStatus(false);
        Log.w("M3D-RayNeoMain", "SpeechRecognizer error: " + errorCode);
        // Codes are SpeechRecognizer constants: 6 is speech timeout, 7 is no match; other codes
        // show no toast.
        String mensaje = errorCode == 6 ? "Tiempo de espera agotado" : errorCode == 7 ? "No se entendió el comando. Di por ejemplo 'Antena 3' o 'Siguiente canal'" : null;
        if (mensaje != null) {
            Toast.makeText(mainActivity, mensaje, Toast.LENGTH_SHORT).show();
        }
        // Codes 5 (client error) and 8 (recognizer busy) relaunch the recognizer, yet
        // stopVoiceInput still runs right after.
        if (errorCode == 5 || errorCode == 8) {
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
        // Shown each time the recognizer becomes ready.
        Toast.makeText(this.activity, "🎙️ Di un canal (ej: Antena 3) o película...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onResults(Bundle bundle) {
        MainActivity mainActivity = this.activity;
        mainActivity.isListening = false;
        mainActivity.updateStatus(false);
        // This key is SpeechRecognizer.RESULTS_RECOGNITION; only the first, most likely hypothesis
        // is used.
        ArrayList<String> stringArrayList = bundle != null ? bundle.getStringArrayList("results_recognition") : null;
        // With a missing or empty list no command runs, but voice input is still stopped.
        if (stringArrayList != null && !stringArrayList.isEmpty()) {
            String str = stringArrayList.get(0);
            mainActivity.handleVoiceCommand(str);
        }
        mainActivity.stopVoiceInput();
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
    }
}
