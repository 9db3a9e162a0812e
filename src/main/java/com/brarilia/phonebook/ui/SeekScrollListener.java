/*
 * Keeps the letter bar in step with scrolling. Every scroll event is first forwarded to the
 * SeekListView's own scroll listener, then the section of the first visible adapter row is
 * highlighted, and during a fling a 300 ms preview of its uppercased sort initial is shown when
 * the visible window changes. After a letter-bar seek sets ignoreScroll, the next scroll event
 * only clears that flag.
 */
package com.brarilia.phonebook.ui;

import android.widget.AbsListView;

class SeekScrollListener implements AbsListView.OnScrollListener {

	final SeekListView seekListView;

	SeekScrollListener(SeekListView seekListView) {
		this.seekListView = seekListView;
	}

	int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	/**
	 * Last visible window seen; the starting value of -1 makes the first event count as a change.
	 */
	int firstVisible = -1;
	int visibleCount = -1;
	int totalCount = -1;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (seekListView.onScrollListener != null) {
			seekListView.onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

		if (seekListView.ignoreScroll) {
			seekListView.ignoreScroll = false;
			return;
		}

		SeekableAdapter adapter = seekListView.getSeekableAdapter();
		if (adapter == null) {
			return;
		}

		// Header rows are subtracted and the result is clamped at 0, so two headers with first
		// visible item 5 give adapter row 3; positions past the adapter's rows are skipped.
		int position = Math.max(0, firstVisibleItem
				- seekListView.listView.getHeaderViewsCount());
		if (position >= adapter.getCount()) {
			return;
		}

		char c = adapter.getSectionChar(position);
		// A section char of 0 leaves the current highlight unchanged.
		if (c == 0)
			return;

		seekListView.letterBar.setSelect(c);
		
		if (firstVisibleItem != firstVisible || visibleItemCount != visibleCount
				|| totalItemCount != totalCount) {
			firstVisible = firstVisibleItem;
			visibleCount = visibleItemCount;
			totalCount = totalItemCount;
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				char initialChar = adapter.getSortInitial(position);
				initialChar = Character.toUpperCase(initialChar);

				seekListView.showPreview(initialChar, 300);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stored so that onScroll can tell whether the list is flinging.
		this.scrollState = scrollState;
		if (seekListView.onScrollListener != null) {
			seekListView.onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

}
