/*
 * Builds its content in code, two seek bars and a spinner, each starting from AppSettings. Seek
 * bars hold percent minus MIN_PERCENT as progress, and every read adds it back. Changes made by
 * the user go through preview() to the listener. onClick writes AppSettings and sets saved, and
 * onDismiss checks saved to decide whether the host must restore the stored values.
 */
package com.brarilia.phonebook.dialogs.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialogs.BaseDialogFragment;
import com.brarilia.phonebook.dialogs.DialerDialogCallback;

/**
 * Edits the dialpad's width and height (percentages) and position (0 right, 1 center, 2 left).
 * With live preview every change goes to the listener at once; OK stores the values and reports
 * BUTTON_POSITIVE, any other way out makes the host show the stored values again.
 */
public class DialpadResizeDialog extends BaseDialogFragment implements DialogInterface.OnClickListener,
		SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener
{
	/**
	 * Lowest size in percent; seek bar progress 0 stands for this value.
	 */
	static final int MIN_PERCENT = 50;

	/** Kept only in a field, so a recreated dialog previews nothing. */
	DialpadResizeListener listener;
	/**
	 * Created in onCreateDialog; onClick and preview read them, so they are valid only once the
	 * dialog has been built.
	 */
	SeekBar width, height;
	Spinner position;
	/**
	 * True only after OK has stored the values; a dismissal while it is false triggers
	 * onDialerRefresh.
	 */
	boolean saved;

	public static void show(FragmentManager fm, boolean livePreview, DialpadResizeListener listener)
	{
		DialpadResizeDialog dialog = new DialpadResizeDialog();
		dialog.getArguments().putBoolean("live", livePreview);
		dialog.listener = listener;
		dialog.showDialog(fm);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Activity activity = getActivity();
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		// Width ranges from 50 to 100 percent and height from 50 to 150, both on bars that start
		// at 50.
		width = addSeekBar(content, R.string.dialpad_width, 100, AppSettings.getInstance().getDialpadWidth());
		height = addSeekBar(content, R.string.dialpad_height, 150, AppSettings.getInstance().getDialpadHeight());
		addLabel(content, R.string.dialpad_position);
		position = new Spinner(activity);
		position.setAdapter(ArrayAdapter.createFromResource(activity, R.array.dialpad_positions,
				android.R.layout.simple_spinner_dropdown_item));
		position.setSelection(AppSettings.getInstance().getDialpadPosition());
		position.setOnItemSelectedListener(this);
		content.addView(position);
		AlertDialog.Builder adb = new AlertDialog.Builder(activity)
			.setTitle(R.string.pref_title_dialpad_size)
			.setView(content)
			.setPositiveButton(android.R.string.ok, this)
			.setNegativeButton(android.R.string.cancel, this);
		return adb.create();
	}

	void addLabel(LinearLayout content, int textRes)
	{
		TextView label = new TextView(content.getContext());
		label.setText(textRes);
		content.addView(label);
	}

	SeekBar addSeekBar(LinearLayout content, int textRes, int maxPercent, int percent)
	{
		addLabel(content, textRes);
		SeekBar bar = new SeekBar(content.getContext());
		// Example: a width with maxPercent 100 and a stored 80 gets max 50 and progress 30; moving
		// the bar to 45 later reads back as 95 percent.
		bar.setMax(maxPercent - MIN_PERCENT);
		bar.setProgress(percent - MIN_PERCENT);
		bar.setOnSeekBarChangeListener(this);
		content.addView(bar);
		return bar;
	}

	void preview()
	{
		// Both a listener and the live flag are needed. The values are read back from the widgets
		// on each call, so sizes and position always arrive together.
		if (listener != null && getArguments().getBoolean("live"))
			listener.onDialpadChanged(MIN_PERCENT + width.getProgress(), MIN_PERCENT + height.getProgress(),
					position.getSelectedItemPosition());
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			AppSettings.getInstance().setDialpadWidth(MIN_PERCENT + width.getProgress());
			AppSettings.getInstance().setDialpadHeight(MIN_PERCENT + height.getProgress());
			AppSettings.getInstance().setDialpadPosition(position.getSelectedItemPosition());
			// Set before onButtonClicked and so before the dismissal, which keeps onDismiss from
			// asking the host to restore the old values.
			saved = true;
		}
		onButtonClicked(which);
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Cancel, back and outside taps all leave saved false. The refresh is sent before
		// super.onDismiss, so the host restores the stored values before it hears of the
		// dismissal.
		if (!saved && getActivity() instanceof DialerDialogCallback)
			((DialerDialogCallback)getActivity()).onDialerRefresh(this);
		super.onDismiss(dialog);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (fromUser)
			preview();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		// A Spinner also reports its selection once after its first layout, so a live preview with
		// the stored values may arrive when the dialog opens.
		preview();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
