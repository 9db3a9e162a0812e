/*
 * Builds a horizontal row when constructed: a single-line EditText that takes all spare width
 * through weight 1, and a clear button handled by ClearSearchListener. The bar's visibility is the
 * search state: show() makes it visible and puts focus and the soft keyboard on the input, and
 * hide() dismisses the keyboard, then sets GONE.
 */
package com.brarilia.phonebook.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brarilia.phonebook.R;

/**
 * The search bar above a contacts list: an input field and a button that clears it. It builds
 * its own children.
 */
public class SearchBox extends LinearLayout
{
	final EditText input;

	public SearchBox(Context context)
	{
		this(context, null);
	}

	public SearchBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		input = new EditText(context);
		input.setSingleLine(true);
		input.setHint(R.string.search_hint);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		// The keyboard offers a search action key; handling that action is left to whoever holds
		// getEditText().
		input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button clear = new Button(context);
		clear.setText(R.string.search_clear);
		clear.setOnClickListener(new ClearSearchListener(this));
		addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public EditText getEditText()
	{
		return input;
	}

	public boolean isSearchVisible()
	{
		// Every state other than VISIBLE, INVISIBLE included, counts as hidden.
		return getVisibility() == View.VISIBLE;
	}

	/** Shows the bar, focuses the input and opens the soft keyboard. */
	public void show()
	{
		setVisibility(View.VISIBLE);
		// Focus comes first because showSoftInput acts on the view that has focus.
		input.requestFocus();
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null) imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Hides the bar and the soft keyboard. */
	public void hide()
	{
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the input's window token before the bar becomes GONE.
		if(imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		setVisibility(View.GONE);
	}
}
