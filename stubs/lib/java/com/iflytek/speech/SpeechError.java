// Stand-in for the iflytek speech SDK's SpeechError, written for this project: the SDK is not
// served by any registry. Ends a recognition session that heard nothing.
package com.iflytek.speech;

public class SpeechError extends Exception {
	public SpeechError(String description) {
		super(description);
	}
}
