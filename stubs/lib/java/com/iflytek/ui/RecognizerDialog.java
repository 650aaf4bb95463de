// Stand-in for the iflytek speech SDK's RecognizerDialog, written for this project: the SDK is not
// served by any registry and there is no microphone here. The words "spoken" to the stand-in
// microphone with speak() are what show() recognizes: it hands them to the listener and ends the
// session; with nothing spoken the session ends with a SpeechError.
package com.iflytek.ui;

import android.content.Context;

import java.util.ArrayList;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

public class RecognizerDialog {
	private static String spoken;

	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
	}

	/** The stand-in microphone: the next show() hears these words. */
	public static void speak(String words) {
		spoken = words;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports to the listener synchronously inside show() with no dialog shown, unlike the SDK,
	 * which listens and reports later.
	 */
	public void show() {
		String words = spoken;
		spoken = null;
		if (words == null) {
			listener.onEnd(new SpeechError("no speech heard"));
			return;
		}
		ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
		results.add(new RecognizerResult(words));
		listener.onResults(results, true);
		listener.onEnd(null);
	}
}
