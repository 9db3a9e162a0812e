/*
 * Turns a letter-bar touch index into a list seek. Indexes before the bar seek to the top and
 * indexes past its end seek to the list's count; any other index finds the first adapter row whose
 * section is at or after that letter and shows a one-second preview. ignoreScroll is set first so
 * that the scroll caused by the seek does not reselect the bar.
 */
package com.brarilia.phonebook.ui;

class LetterBarListener implements LetterListener {

	final SeekListView seekListView;

	LetterBarListener(SeekListView seekListView) {
		this.seekListView = seekListView;
	}

	@Override
	public void onLetterSelected(int index) {
		seekListView.ignoreScroll = true;
		if (index < 0) {
			seekListView.seekTo(0);
		} else if (index >= seekListView.letters.length()) {
			seekListView.seekTo(seekListView.listView.getCount());
		} else {
			char letter = seekListView.letters.charAt(index);
			SeekableAdapter adapter = seekListView.getSeekableAdapter();
			if (adapter != null) {
				// first item whose section is at or after the chosen letter
				int position = adapter.getCount() - 1;
				int seekPosition = 0;
				int count = adapter.getCount();
				for (int i = 0; i < count; i++) {
					if (adapter.getSectionChar(i) >= letter) {
						position = i;
						break;
					}
				}

				// A match at position 0 seeks to 0, which keeps header views in view; otherwise
				// the header count is added, so one header with a first match at 5 seeks to 6.
				// When no row matches, the last row is used.
				if (position != 0)
					seekPosition = seekListView.listView.getHeaderViewsCount() + position;

				seekListView.seekTo(seekPosition);
			}
			seekListView.showPreview(letter, 1000);
		}
	}

}
