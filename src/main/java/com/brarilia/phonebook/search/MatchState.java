/*
 * Mutable per-token search state; reset() clears it so pooled instances can be reused.
 */
package com.brarilia.phonebook.search;

public class MatchState {
	public SearchToken token;
	public int tokenIndex;
	public int matchedLength;
	public int position;

	public void reset() {
		token = null;
		tokenIndex = 0;
		matchedLength = 0;
		position = 0;
	}
}
