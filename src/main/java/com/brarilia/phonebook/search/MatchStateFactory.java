/*
 * Builds an array of new, empty MatchSegment objects, one per requested slot, for the caller to
 * fill.
 */
package com.brarilia.phonebook.search;

class MatchStateFactory {
	static MatchSegment[] createStates(int numStates) {
		MatchSegment[] states = new MatchSegment[numStates];
		for(int i = 0; i < states.length; i++) {
			states[i] = new MatchSegment();
		}
		return states;
	}
}
