/*
 * Holds one MatchState per token of the current query and recycles them. clear() resets each state
 * and moves it to the pool, and load() takes states from that pool before allocating new ones.
 * load() calls clear() first, so hasPolyphonic reflects only the newly loaded tokens.
 */
package com.brarilia.phonebook.search;

import java.util.ArrayList;

public class MatchStateList extends ArrayList {
	public String query;
	public boolean hasPolyphonic;

	private int cursor = -1;
	// recycled states reused by load()
	private final ArrayList pool = new ArrayList();

	public void load(SearchToken[] tokens, String query) {
		clear();
		for(SearchToken token : tokens) {
			hasPolyphonic = hasPolyphonic || token.polyphonic;
			MatchState state;
			if(pool.isEmpty()) {
				state = new MatchState();
			} else {
				state = (MatchState)pool.remove(pool.size() - 1);
			}
			state.token = token;
			add(state);
		}
		this.query = query;
	}

	@Override
	public void clear() {
		int count = size();
		for(int i = 0; i < count; i++) {
			MatchState state = (MatchState)get(i);
			state.reset();
			pool.add(state);
		}
		super.clear();
		query = null;
		hasPolyphonic = false;
		cursor = -1;
	}
}
