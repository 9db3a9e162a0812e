/*
 * Runnable for SeekListView that hides the letter preview: it makes the preview invisible and then
 * plays the platform fade-out animation on it.
 */
package com.brarilia.phonebook.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class HideLetterBarRunnable implements Runnable {

	final SeekListView seekListView;
	
	HideLetterBarRunnable(SeekListView seekListView) {
		this.seekListView = seekListView;
	}

	@Override
	public void run() {
		seekListView.preview.setVisibility(View.INVISIBLE);
		Animation animation = AnimationUtils.loadAnimation(seekListView.getContext(), android.R.anim.fade_out);
		seekListView.preview.startAnimation(animation);
	}	
}
