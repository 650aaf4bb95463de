// Stand-in for the iflytek speech SDK's RecognizerResult, written for this project: the SDK is not
// served by any registry. One piece of recognized speech: its text and its semantic values.
package com.iflytek.speech;

import java.util.ArrayList;
import java.util.HashMap;

public class RecognizerResult {
	public String text;
	public ArrayList<HashMap<String, String>> semanteme = new ArrayList<HashMap<String, String>>();

	public RecognizerResult(String text) {
		this.text = text;
	}
}
