/*
 * Stacks three children in a frame: the contacts list filling it, a letter bar along the right
 * edge and a centred preview square drawn on top of both. The letter bar's listener and the list's
 * swipe, key and scroll listeners are each given this view when they are made. setSortKey fills
 * the bar and first runs from the constructor, so from then on the bar's letters always begin with
 * '#'. refresh restyles the bar and setEmptyState hides or shows it.
 */
package com.brarilia.phonebook.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.brarilia.phonebook.search.PhoneAlphabet;

import java.util.Arrays;

/**
 * A contacts list with a letter bar on its right: touching a letter jumps to the first row of
 * that section and shows the letter large in a preview for a moment. The list keeps the letter of
 * the section in view selected, calls the row's contact on the call key and runs the contact
 * swipe actions.
 */
public class SeekListView extends FrameLayout
{
	final SwipeListView listView;
	final LetterBar letterBar;
	final TextView preview;
	/**
	 * The bar's entries as one string: '#' first, then each letter once in ascending char order.
	 * It starts empty and is set by the constructor's setSortKey call.
	 */
	String letters = "";
	/**
	 * The language that letters was last built for. It is null until the first setSortKey, so that
	 * first call always rebuilds.
	 */
	private String sortKey;
	/** An extra scroll listener; the list's own one forwards to it. */
	AbsListView.OnScrollListener onScrollListener;
	/** Set by a letter-bar seek so the scroll that follows leaves the selection alone. */
	boolean ignoreScroll;
	/**
	 * showPreview posts this to end the preview. Because one instance is shared, a new preview can
	 * cancel the pending end of the last one.
	 */
	private final Runnable hidePreview = new HideLetterBarRunnable(this);

	public SeekListView(Context context)
	{
		this(context, null);
	}

	public SeekListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		listView = new SwipeListView(context);
		listView.setId(android.R.id.list);
		// Children are drawn in the order they are added, so the list is at the bottom, the bar
		// over its right edge and the preview over both.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		letterBar = new LetterBar(context);
		letterBar.listener = new LetterBarListener(this);
		addView(letterBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		preview = new TextView(context);
		// Converts 80 dp to pixels for the preview square; at a density of 2.0 this is 160 px.
		int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
		preview.setGravity(Gravity.CENTER);
		preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		preview.setTextColor(Color.WHITE);
		preview.setBackgroundColor(0xc0404040);
		// INVISIBLE, not GONE, so the preview stays measured and placed while hidden.
		preview.setVisibility(View.INVISIBLE);
		addView(preview, new LayoutParams(size, size, Gravity.CENTER));
		listView.setOnSwipeListener(new ContactSwipeListener(this));
		listView.setOnKeyListener(new SeekListKeyListener(this));
		listView.setOnScrollListener(new SeekScrollListener(this));
		// Builds the bar's letters for the base alphabet only.
		setSortKey("");
	}

	public SwipeListView getListView()
	{
		return listView;
	}

	public View getLetterBar()
	{
		return letterBar;
	}

	/** The list's adapter (under any header wrapper) when it can tell sections, else null. */
	SeekableAdapter getSeekableAdapter()
	{
		ListAdapter adapter = listView.getAdapter();
		// ListView wraps its adapter in a WrapperListAdapter once headers or footers are added.
		// Only one wrapper level is removed.
		if(adapter instanceof WrapperListAdapter) adapter = ((WrapperListAdapter)adapter).getWrappedAdapter();
		return adapter instanceof SeekableAdapter ? (SeekableAdapter)adapter : null;
	}

	void seekTo(int position)
	{
		listView.setSelection(position);
	}

	public void setSelection(int position)
	{
		listView.setSelection(position);
	}

	/** Shows c in the preview for the given time. */
	void showPreview(char c, int ms)
	{
		// Cancelling the pending hide stops an earlier, shorter timer from ending this preview
		// early. clearAnimation stops any animation left on the preview.
		removeCallbacks(hidePreview);
		preview.clearAnimation();
		preview.setText(String.valueOf(c));
		preview.setVisibility(View.VISIBLE);
		postDelayed(hidePreview, ms);
	}

	/**
	 * An empty search shows the whole list in section order, so the letter bar is shown; search
	 * results hide it.
	 */
	public void setEmptyState(boolean empty)
	{
		letterBar.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	/**
	 * Puts the letters of the T9 language on the bar: '#', the Latin letters and the letters of
	 * that language's keypad, in character order as the sections are. Returns true if the bar
	 * changed.
	 */
	public boolean setSortKey(String lang)
	{
		// null is treated as the base alphabet, so setSortKey(null) after construction returns
		// false.
		if(lang == null) lang = "";
		if(lang.equals(sortKey)) return false;
		sortKey = lang;
		StringBuilder sb = new StringBuilder();
		// The base alphabet comes first. With an empty lang both entries are the same alphabet, so
		// every letter arrives twice; the dedupe below removes the repeats.
		PhoneAlphabet[] alphabets = { PhoneAlphabet.forName(""), PhoneAlphabet.forName(lang) };
		for(PhoneAlphabet alphabet : alphabets)
		{
			for(char key = '2'; key <= '9'; key++)
			{
				sb.append(alphabet.getLetters(key));
			}
		}
		char[] chars = sb.toString().toCharArray();
		Arrays.sort(chars);
		sb.setLength(0);
		sb.append('#');
		for(char c : chars)
		{
			// Sorting puts equal chars next to each other, so comparing each char with the last
			// one appended drops repeats. For example, "cab" + "bca" sorts to "aabbcc" and gives
			// "#abc".
			if(sb.charAt(sb.length() - 1) != c) sb.append(c);
		}
		String old = letters;
		letters = sb.toString();
		letterBar.setLetters(letters);
		// The built strings are compared, not the languages, so a language whose keypad adds no
		// new letters returns false.
		return !letters.equals(old);
	}

	/** Applies the current theme's list text colours to the letter bar. */
	public void refresh()
	{
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		// Both colours are read from the theme on every call, so calling refresh after a theme
		// change picks up the new ones; invalidate redraws the bar with them.
		letterBar.textColor = theme.getColorStateList("list_item_text_secondary").getDefaultColor();
		letterBar.selectedColor = theme.getColor("match_text");
		letterBar.invalidate();
	}
}
