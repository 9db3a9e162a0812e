/*
 * Tests whether a contact string can match a query pattern by backtracking over the string's
 * tokens, with one MatchState per token recording the matched option and how many characters it
 * took. canMatch tokenizes the string and loads the states. When any token is polyphonic it first
 * tries matchSingle, one pattern character per token, and then falls back to matchMulti, where a
 * token may take a run of characters. With ordered set the matched tokens must be consecutive;
 * otherwise they may match in any order. match() reads the states that canMatch leaves behind, so
 * one instance must not serve two calls at once.
 */
package com.brarilia.phonebook.search;

import android.text.TextUtils;

import java.security.InvalidParameterException;

public class PinyinMatcher {
	private final MatchPattern pattern;
	private final CharComparator comparator;
	private final MatchStateList states = new MatchStateList();
	private final boolean ordered;

	public PinyinMatcher(MatchPattern pattern, CharComparator cmp, boolean ordered) {
		if(pattern == null) {
			throw new InvalidParameterException();
		}
		if(cmp == null) {
			throw new InvalidParameterException();
		}

		this.pattern = pattern;
		this.comparator = cmp;
		this.ordered = ordered;
	}

	// Length of the pattern prefix at pos that target matches, stopping after a separator in the pattern.
	private int matchPrefix(String target, int pos) {
		int min = Math.min(pattern.text.length() - pos, target.length());
		int i = 0;
		for(i = 0; i < min; i++) {
			if(comparator.matches(target.charAt(i), pattern.text.charAt(pos))) {
				if(pattern.separatorAfter[pos]) {
					return i + 1;
				}
				pos++;
			} else {
				return i;
			}
		}

		return i;
	}

	// Each token matches at most one pattern character, using only the first letter of its options.
	private boolean matchSingle(int remaining, int startIndex, int pos) {
		// remaining counts unused tokens, and each can supply at most one pattern character.
		if(pos == pattern.text.length()) {
			return true;
		} else if(pattern.text.length() - pos > remaining) {
			return false;
		}

		int count = states.size();
		for(int i = startIndex; i < startIndex + count; i++) {
			if(ordered && i >= count) {
				break;
			}
			MatchState match = (MatchState)states.get(i % count);
			if(match.matchedLength > 0) {
				continue;
			}
			match.position = pos;
			for(int j = 0; j < match.token.options.length; j++) {
				String target = match.token.options[j];
				if(comparator.matches(target.charAt(0), pattern.text.charAt(pos))) {
					match.matchedLength = 1;
					match.tokenIndex = j;
					if(matchSingle(remaining - 1, i + 1, pos + 1)) {
						return true;
					}
					// Only the first option whose first letter fits is tried for this token.
					break;
				}
			}
			match.position = 0;
			match.matchedLength = 0;
			match.tokenIndex = 0;
			if(!ordered) {
				continue;
			}

			// In ordered mode, below the top level the very next token must match, which keeps
			// matched tokens consecutive; at the top level, skipping a token removes it from
			// remaining.
			if(startIndex != 0) {
				return false;
			}
			remaining--;
			if(pattern.text.length() - pos > remaining) {
				return false;
			}
		}

		return false;
	}

	// Each token may consume a prefix of the remaining pattern, longest first.
	private boolean matchMulti(int remaining, int startIndex, int pos) {
		if(pos == pattern.text.length()) {
			return true;
		} else if(pattern.text.length() - pos > remaining) {
			return false;
		}

		int count = states.size();
		for(int i = startIndex; i < startIndex + count; i++) {
			if(ordered && i >= count) {
				break;
			}

			MatchState match = (MatchState)states.get(i % count);
			if(match.matchedLength > 0) {
				continue;
			}

			match.position = pos;
			for(int j = 0; j < match.token.options.length; j++) {
				String target = match.token.options[j];

				int matchedLength = matchPrefix(target, pos);
				// Tries the longest prefix first, then shorter ones. With an equality comparator,
				// pattern "lim" against tokens "li" and "ming" takes 2 from "li" and then 1 from
				// "ming", which reaches the end.
				for(int k = matchedLength; k > 0; --k) {
					match.matchedLength = k;
					match.tokenIndex = j;
					// remaining drops by the token's longest option rather than by k, so it stays
					// an upper bound on the characters the unused tokens can supply.
					if(matchMulti(remaining - match.token.length, i + 1, pos + k)) {
						return true;
					}
				}
			}
			match.position = 0;
			match.matchedLength = 0;
			match.tokenIndex = 0;
			if(!ordered) {
				continue;
			}
			if(startIndex != 0) {
				return false;
			}

			remaining -= match.token.length;
			if(pattern.text.length() - pos > remaining) {
				return false;
			}
		}

		return false;
	}

	public MatchResult match(String query) {
		if(canMatch(query)) {
			int numStates = states.size();
			MatchSegment[] segments = MatchStateFactory.createStates(numStates);
			for(int i = 0; i < numStates; i++) {
				MatchSegment segment = segments[i];
				MatchState state = (MatchState)states.get(i);
				// Unmatched tokens keep tokenIndex 0, so their text is their first option and
				// their matched count is 0.
				segment.text = state.token.options[state.tokenIndex];
				segment.offset = 0;
				segment.matched = state.matchedLength;
			}
			return new MatchResult(segments, states.hasPolyphonic);
		}

		return null;
	}

	public boolean canMatch(String query) {
		if(TextUtils.isEmpty(query)) {
			return false;
		}

		SearchToken[] tokens = PinyinHelper.tokenize(query);
		int count = 0;
		for(SearchToken token : tokens) {
			count += token.length;
		}

		// count sums each token's longest option, so a pattern longer than that is rejected before
		// any search.
		if(pattern.text.length() > count) {
			return false;
		}

		states.load(tokens, query);
		if(states.hasPolyphonic) {
			if(matchSingle(tokens.length, 0, 0)) {
				return true;
			}
			int numStates = states.size();
			// Clears whatever the single-character pass left, so matchMulti starts with every
			// token unmatched.
			for(int i = 0; i < numStates; i++) {
				MatchState state = (MatchState)states.get(i);
				state.position = 0;
				state.matchedLength = 0;
				state.tokenIndex = 0;
			}
		}

		return matchMulti(count, 0, 0);
	}
}
