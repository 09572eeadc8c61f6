package com.talrator.common.wordsapi;

/**
 * Told when a word check starts and how it ended, with one of WordsApi's codes.
 */
public interface IWordsApiCallback {
	/**
	 * Called when a check starts, before any result arrives.
	 */
	void onCheckWord();

	void onCheckWordResultReceived(int code, String message);
}
