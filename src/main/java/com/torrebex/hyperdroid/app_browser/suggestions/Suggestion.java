package com.torrebex.hyperdroid.app_browser.suggestions;

public class Suggestion {

	// -----
	// Callback used to return a single string result.
	// -----
	public interface StringCallback {

		// -----
		// Receives the string result.
		// -----
		void onResult(String result);
	}
}
