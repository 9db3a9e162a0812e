/*
 * Scores a match from its segments. A matched first segment adds 1, each unmatched segment
 * subtracts 1, and a matched segment that comes after a gap following an earlier match loses 30. A
 * match that covers every segment fully adds 100.
 */
package com.brarilia.phonebook.search;

public class MatchResult {
	public final int score;
	public final MatchSegment[] segments;
	public final boolean multi;

	public MatchResult(MatchSegment[] segments, boolean multi) {
		int baseScore = 0;
		int fullMatchCount = 0;
		boolean completeMatch = true;

		this.segments = segments;
		this.multi = multi;

		if(segments.length > 0 && segments[0].matched != 0) {
			baseScore += 1;
		}

		if(multi) {
			boolean matched = true;
			boolean separated = false;
			for(MatchSegment segment : segments) {
				if(segment.matched == 0) {
					completeMatch = false;
					matched = false;
					baseScore -= 1;
				} else {
					// In multi mode a single matched character counts as full for the +10 and for
					// the all-segments bonus, but not for the +100.
					if(segment.matched == 1 || segment.matched == segment.text.length()) {
						baseScore += 10;
						++fullMatchCount;
						if(segment.matched != segment.text.length()) {
							completeMatch = false;
						}
					} else {
						completeMatch = false;
						baseScore -= 1;
					}
					// penalty for a matched segment following an unmatched gap
					if(separated && !matched) {
						baseScore -= 30;
					}
					matched = true;
					separated = true;
				}
			}
			if(fullMatchCount == segments.length) {
				baseScore += 10;
			}
		} else {
			// Example: "li" fully matched, "xiao" unmatched and "ming" fully matched score 1 + 10
			// - 1 + 10 - 30 = -10, with no completeness bonus.
			boolean matched = false;
			boolean separated = false;
			for(MatchSegment segment : segments) {
				if(segment.matched == 0) {
					completeMatch = false;
					matched = false;
					baseScore -= 1;
				} else {
					if(segment.matched == segment.text.length()) {
						baseScore += 10;
					} else {
						baseScore -= 10;
						completeMatch = false;
					}
					if(separated && !matched) {
						baseScore -= 30;
					}
					matched = true;
					separated = true;
				}
			}
		}

		if(completeMatch) {
			baseScore += 100;
		}

		score = baseScore;
	}
}
