package com.talrator.common.wordsapi;

/**
 * The server's answer to a word check; field names match the JSON keys.
 */
public class WordsApiSingleResult {
	private String word;
	/**
	 * Stays false when the JSON has no "valid" key.
	 */
	private boolean valid;

	public boolean isValid() {
		return valid;
	}

	@Override
	public String toString() {
		return "WordsApiSingleResult [word=" + word + ", valid=" + valid + "]";
	}
}
