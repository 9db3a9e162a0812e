/*
 * Runs the dialer screen. A digit field takes input from an on-screen keypad, hardware keys, the
 * clipboard and incoming intents, and sits above a list that shows either the call log or search
 * results for the typed digits; three tabs can filter the log by call type. Most event handling
 * goes to small listener objects, each built with this activity. refreshCallLog picks a loader
 * from the current digits and call-type filter, and tab changes, merge-mode changes and several
 * settings trigger it again. The lifecycle methods snapshot settings, compare them on resume and
 * reapply theme, sizes and listeners, while onStart and onStop add and remove one change listener
 * on five repositories.
 */
package com.brarilia.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.brarilia.phonebook.sort.Account;
import com.brarilia.phonebook.sort.CallLogRepository;
import com.brarilia.phonebook.sort.ContactChangeListener;
import com.brarilia.phonebook.sort.ContactLoader;
import com.brarilia.phonebook.sort.GroupCache;
import com.brarilia.phonebook.sort.AccountRepository;
import com.brarilia.phonebook.sort.ContactFilter;
import com.brarilia.phonebook.sort.PresenceRepository;
import com.brarilia.phonebook.dialogs.BaseDialogFragment;
import com.brarilia.phonebook.dialogs.DialerDialogCallback;
import com.brarilia.phonebook.dialogs.DialogHelper;
import com.brarilia.phonebook.dialogs.fragments.DialpadResizeDialog;
import com.brarilia.phonebook.dialogs.fragments.DialpadResizeListener;
import com.brarilia.phonebook.dialogs.MergeCallsDialog;
import com.brarilia.phonebook.dialogs.NumberEditActions;
import com.brarilia.phonebook.search.MatchSegment;
import com.brarilia.phonebook.ui.DialerKeypad;
import com.brarilia.phonebook.ui.ListDimens;
import com.brarilia.phonebook.ui.MyListView;
import com.brarilia.phonebook.ui.OverflowMenu;
import com.brarilia.phonebook.ui.SlideBar;
import com.brarilia.phonebook.ui.Theme;
import com.brarilia.phonebook.ui.ThemeManager;
import com.brarilia.phonebook.dialer.ActivityThemer;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.dialer.CompatHelper;
import com.brarilia.phonebook.dialer.LocaleUtils;
import com.brarilia.phonebook.dialer.NotificationHelper;
import com.brarilia.phonebook.dialer.PhoneNumberFormatter;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.dialer.SystemBarTinter;
import com.brarilia.phonebook.dialer.TonePlayer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class DialActivity extends FragmentActivity implements TabHost.OnTabChangeListener, DialerDialogCallback
{
	/**
	 * Set to the newest instance in onCreate and cleared in onDestroy, so it is null while no
	 * dialer activity exists.
	 */
	public static Activity activeInstance;
	/**
	 * True from onResume until onPause; handleIntent reads it to decide whether a call-log intent
	 * arriving just after a call should send the screen away.
	 */
	public static boolean resumed = false;

	/**
	 * Tracks the window focus flag last reported to onWindowFocusChanged.
	 */
	boolean windowFocused;
	TelephonyManager telephonyManager;
	
	// trial expired header view
	View trialItemView;
	/**
	 * Text views inside trialItemView, which onStart adds as a list header only while
	 * TheApp.isLocked() is true; updateTheme colours them.
	 */
	TextView trialTip1;
	TextView trialTip2;
	
	// ui
	DialListAdapter listAdapter;
	MyListView contactList;
	EditText digitInput;
	TextView geoLabel;
	View digitFrame;
	ImageButton contactsButton;
	ImageButton callButton;
    ImageButton deleteButton;
    View showDialpadButton;
	DialerKeypad dialerKeypad;
	SlideBar buttonBar;
	
	TabHost callLogTabs;
	TabWidget tabWidget;
	
	ImageButton overflowButton;
	OverflowMenu overflowMenuHelper;
	
	// call log
	AsyncJob callLogLoader;
	/**
	 * Call type used by the call-log loader: 0 while the filter tabs are hidden, otherwise the
	 * CallLog.Calls type of the selected tab, as set in onTabChanged.
	 */
	int callTypeFilter = 0;
	boolean needsRefresh = true;

    ArrayList items = new ArrayList();

	TonePlayer keypadFeedback;
	
	// system bar tinter
	SystemBarTinter systemBarTinter;
	
	View.OnClickListener dialClickListener = new DialClickListener(this);
	
	// store last values
	boolean landscape;
	/**
	 * This field and the similar ones below copy AppSettings values when the activity is
	 * constructed; onResume compares several of them with fresh values to decide whether to
	 * refresh the list or rebuild views.
	 */
	int lastMode = AppSettings.getInstance().getMergeBy();
	int lastCallTab = AppSettings.getInstance().getAdditionalFields();
	boolean rememberTab = AppSettings.getInstance().isRememberTab();
	boolean displayTime = AppSettings.getInstance().isDisplayTime();
	boolean sortByLastName = AppSettings.getInstance().isSortByLastName();
	boolean displayPhoto = AppSettings.getInstance().isDisplayPhoto();
	boolean colorCalls;
	int lastFilterSort = AppSettings.getInstance().getFilterSortOption();
	boolean lastIgnoreDisplayOptions = AppSettings.getInstance().isIgnoreDisplayOptions();
	boolean lastHangulRomanized = AppSettings.getInstance().isHangulRomanized();
    boolean lastReverseCallLog = AppSettings.getInstance().isReverseCallLog();
    /**
     * Whether digitWatcher is currently attached to digitInput; onResume adds or removes the
     * watcher when the setting flips, so this must stay in step with the real attachment.
     */
    boolean digitWatcherEnabled = AppSettings.getInstance().isFormatNumber();
    int lastTextSize = AppSettings.getInstance().getTextSize();
    /**
     * Last keypad position applied to the button bar, using the 0 right, 1 center, 2 left coding
     * of updateSlideBar, which compares it with the new position to choose the slide distance.
     */
    int lastAlignment = AppSettings.getInstance().getDialpadPosition();
	/**
	 * Counter raised by one each time onResume changes the digit text size.
	 */
	int textSizeVersion;
	Theme currentTheme;
	/**
	 * refreshCallLog does nothing while this is null; its text, empty or not, decides between the
	 * call-log loader and the digit search.
	 */
	String pendingNumber;
    /**
     * Set to true only while pressKey replaces text in the digit field, so text watchers that run
     * during that edit can tell a keypad insertion from other changes.
     */
    boolean replacingDigits = false;
    boolean roundPhotos;
    boolean countMergedCalls;

    /**
     * Formats the typed number using the app's country code; it is attached only while
     * digitWatcherEnabled is true.
     */
    TextWatcher digitWatcher = new PhoneNumberFormatter(TheApp.countryCode);
	
	// speed dial
	boolean speedDialHintShown = false;

    Locale locale = LocaleUtils.getCurrentLocale();
    boolean lastHwAccel = AppSettings.getInstance().isHwAccel();

	/**
	 * Registered for call-state changes in onCreate and unregistered in onDestroy, both only when
	 * a TelephonyManager was obtained.
	 */
	PhoneStateListener phoneStateListener = new DialPhoneStateListener(this);

	/**
	 * Handed to DialpadResizeDialog when the private resize action arrives in handleIntent.
	 */
	DialpadResizeListener slideListener = new DialpadResizeHandler(this);

	/**
	 * One listener shared by five repositories; onStart adds it and onStop removes it from the
	 * same set.
	 */
	ContactChangeListener contactChangeListener = new UriRefreshListener(this);

	void dialSpeedDial(int digit)
	{
		// Accepts slots that are not multiples of ten and not above 99, for example 7 and 23 but
		// not 10 or 100; any other value does nothing.
		if(digit <= 99 && digit % 10 != 0)
		{
			String number = AppSettings.getInstance().getSpeedDial(digit);
			if(PhoneUtils.isEmptyNumber(number))
			{
				// Slot 1 with no stored number dials voicemail, so it never reaches the hint or
				// the speed-dial screen.
				if(digit == 1)
				{
					PhoneUtils.callVoicemail(this);
				}
				else if(speedDialHintShown)
				{
					Intent intent = new Intent(this, SpeedDialActivity.class);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(this, getString(R.string.text_speed_dial_not_assigned, String.valueOf(digit)), Toast.LENGTH_SHORT).show();
					speedDialHintShown = true;
				}
			}
			else
			{
				PhoneUtils.callNumber(this, number, true);
			}
		}
	}
	
	/**
	 * hasPendingRefresh is true only from onNewIntent. In that case the dialpad is reset to the
	 * auto-popup setting without animation and a list task is posted to run after pending UI work,
	 * before the intent action is handled.
	 */
	void handleIntent(Intent intent, boolean hasPendingRefresh)
	{
		String action;
		
		if(hasPendingRefresh)
		{
			if(AppSettings.getInstance().isAutoPopupDialpad())
			{
				setDialpadVisible(true, false);
			}
			else
			{
				setDialpadVisible(false, false);
			}

			contactList.post(new NewIntentListTask(this));
		}
		
		// Most branches clear the digits; the private return action keeps them and only plays a
		// fade-in transition.
		action = intent.getAction();
		if(action == null)
		{
			digitInput.setText(null);
		}
		else if(action.equals("private.returnback"))
		{
			overridePendingTransition(android.R.anim.fade_in, 0);
			
		}
		else if(action.equals(Intent.ACTION_MAIN))
		{			
			digitInput.setText(null);
		}
		else if(action.equals(Intent.ACTION_VIEW))
		{
			String type = intent.getType();
			if(Calls.CONTENT_TYPE.equals(type))
			{
				digitInput.setText(null);
				// When the last call ended less than 5000 ms ago, the user has not asked to see
				// calls on call end, and the activity is not in the resumed state, the screen is
				// dismissed: moved to the back before KitKat, finished from KitKat on.
				if(System.currentTimeMillis() - CommonReceiver.getLastCallTime(this) < 5000 && !AppSettings.getInstance().isViewCallsOnCallEnd() && !resumed)
				{
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
						moveTaskToBack(true);
					else
						finish();
				}
			}
			else if(intent.getData() != null)
			{
				String number = null;
				try {
					// A failure while reading the number is ignored, so number can stay null and
					// setDigits then clears the field.
					number = PhoneNumberUtils.getNumberFromIntent(intent, this);
				}
				catch (Exception ex) {}	
				setDigits(number);
			}
			else
			{
				digitInput.setText(null);
			}
		}
		else if(action.equals(Intent.ACTION_DIAL))
		{
			if(intent.getData() != null)
			{
				String number = null;
				try {
					number = PhoneNumberUtils.getNumberFromIntent(intent, this);
				}
				catch (Exception ex) {}	
				setDigits(number);
			}
			else
			{
				digitInput.setText(null);
			}
		}
		else if(action.equals("private.resizeDialpad"))
		{
			digitInput.setText(null);
			
	        // Opens the dialpad resize dialog with slideListener; the digits were cleared first.
	        DialpadResizeDialog.show(getSupportFragmentManager(), true, slideListener);
		}
		else
		{
			digitInput.setText(null);
		}
	}
	
	/**
	 * Appends value to ssb and colours the stretch of value that matches filter characters pos
	 * through to-1, matched greedily in order while skipping other characters. Example: filter
	 * "abc", value "xaybzc", pos 0, to 2: 'a' matches at i=1 (startOffset 1) and 'b' matches at
	 * i=3 (endOffset 4), so "ayb" is coloured. If the match never reaches to, no span is added but
	 * value is still appended.
	 */
	public static SpannableStringBuilder highlightMatch(SpannableStringBuilder ssb, String filter, String value, int pos, int to, int highlightColor)
	{
		int startOffset = -1;
		int endOffset = -1;
		int index = 0;
		
		for(int i = 0; i < value.length(); i++)
		{
			// index only moves forward on a match, so a filter character unmatched in value keeps
			// the scan waiting on that character.
			if(filter.charAt(index) == value.charAt(i))
			{
				index++;
			}
			if(startOffset == -1 && index == pos + 1)
			{
				startOffset = i;
			}
			if(index == to)
			{
				endOffset = i + 1;
				break;
			}
		}
		
		// Offsets inside value are shifted by the builder's previous length, because the span
		// applies to the whole builder.
		int textLength = ssb.length();
		ssb.append(value);
		if(startOffset >= 0 && endOffset >= 0)
		{
			ssb.setSpan(new ForegroundColorSpan(highlightColor), textLength + startOffset, textLength + endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	/**
	 * Returns a call-type label, with the elapsed time added when duration, in seconds, is
	 * positive. Example: an incoming call of 75 seconds gives the incoming text, a space and
	 * "01:15". In those cases the result is the passed builder itself, so reusing that builder
	 * changes an earlier label.
	 */
	public static CharSequence callLogLabel(Context context, StringBuilder builder, int callType, long duration)
    {
        CharSequence label;

        switch(callType)
        {
        case android.provider.CallLog.Calls.INCOMING_TYPE:
            if(duration > 0)
            {
                // formatElapsedTime returns its own String, so clearing the builder right after
                // does not lose the duration text.
                String durationString = DateUtils.formatElapsedTime(builder, duration);
                builder.setLength(0);
                label = builder.append(context.getText(R.string.text_calllog_incoming)).append(' ').append(durationString);
            }
            else
            {
                // An incoming entry with no duration is shown with the rejected label.
                label = context.getText(R.string.text_calllog_rejected);
            }
            break;
            
        case android.provider.CallLog.Calls.OUTGOING_TYPE:
            if(duration > 0)
            {
                String durationString = DateUtils.formatElapsedTime(builder, duration);
                builder.setLength(0);
                label = builder.append(context.getText(R.string.text_calllog_outgoing)).append(' ').append(durationString);
            }
            else
            {
                label = context.getText(R.string.text_calllog_outgoing_unconnected);
            }
            break;
            
        case android.provider.CallLog.Calls.MISSED_TYPE:
            label = context.getText(R.string.text_calllog_missed);
            break;
            
        default:
            // Any type other than incoming, outgoing or missed falls back to the edit-contact
            // text.
            label = context.getText(R.string.text_calllog_edit_contact);
            break;
        }
        return label;
    }
	
	/**
	 * Joins segment texts with single spaces and colours each segment's matched range [offset,
	 * matched). Example with an empty builder: "John" (offset 0, matched 2) then "Smith": "Jo" is
	 * coloured at 0..2, and the running offset becomes 4+1=5, which is where "Smith" begins after
	 * the separating space.
	 */
	public static SpannableStringBuilder appendSegments(SpannableStringBuilder builder, MatchSegment[] segs, int highlightColor)
	{
		int offset = builder.length();
		for(MatchSegment seg : segs)
		{
			if(builder.length() > 0)
			{
				builder.append(' ');
			}
			builder.append(seg.text);
			// A segment with matched not greater than offset gets no colour.
			if(seg.matched > seg.offset)
			{
				builder.setSpan(new ForegroundColorSpan(highlightColor), seg.offset + offset, seg.matched + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// The extra 1 accounts for the space put before the next segment.
			offset += seg.text.length() + 1;
		}
		return builder;
	}

	/**
	 * Replaces every "#" in the configured appointment title and description templates with the
	 * given values, then opens a calendar event editor that starts and ends at the current time.
	 */
	public static void addCalendarEvent(Context context, String title, String description)
    {
	    String finalTitle = AppSettings.getInstance().getAppointmentTitle().replace("#", title);
	    String finalDescription = AppSettings.getInstance().getAppointmentDesc().replace("#", description);
	    
        try
        {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("title", finalTitle);
            intent.putExtra("description", finalDescription);
            final long now = System.currentTimeMillis();
            intent.putExtra("beginTime", now);
            intent.putExtra("endTime", now);
            
            context.startActivity(intent);
        }
        catch (Exception ex) {}
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every branch falls through to the superclass, whose result is returned.
		switch(item.getItemId())
		{
		case R.id.show_contacts:
			openContacts(false, false);
			break;
			
		case R.id.paste_number:
			pasteFromClipboard();
			break;

        case R.id.preferences:
            Intent intent = new Intent(DialActivity.this, PrefActivity.class);
            startActivity(intent);
            break;
            
		case R.id.speeddial:
            intent = new Intent(DialActivity.this, SpeedDialActivity.class);
            startActivity(intent);
            break;
            
		case R.id.clear_calllogs:
			DialogHelper.showConfirmDialog(getSupportFragmentManager(),
					getString(R.string.menu_clear_calllogs), 
					getString(R.string.message_clear_calllogs), 
					getString(android.R.string.ok),
					getString(android.R.string.cancel), null,
					new ConfirmClickListener(this));
			break;
			
		case R.id.merge_item:
			MergeCallsDialog.show(getSupportFragmentManager());
			break;

		case R.id.filter_calls:
			// The same menu item toggles the call-type tabs on and off.
			if(callLogTabs.getVisibility() == View.VISIBLE)
			{
				setCallTabVisible(false);
			}
			else
			{
				setCallTabVisible(true);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Paste is enabled only while the clipboard holds text.
		menu.findItem(R.id.paste_number).setEnabled(((ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE)).hasText());
		MenuItem item = menu.findItem(R.id.filter_calls);
		// Filtering by call type is offered only when the digit field is empty, because typed
		// digits switch the list to a search.
		item.setEnabled(digitInput.getText().length() == 0);
		
		if(callLogTabs.getVisibility() == View.VISIBLE)
		{
			item.setTitle(R.string.display_all_calls);
		}
		else
		{
			item.setTitle(R.string.filter_calls);
		}
		
		// Merge settings are enabled only when no call-type filter is active.
		menu.findItem(R.id.merge_item).setEnabled(callTypeFilter == 0);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Replaces the current selection, or inserts at the cursor, with clipboard text and returns
	 * true; an empty clipboard returns false. Any exception, including null clipboard text, is
	 * caught and also returns false.
	 */
	boolean pasteFromClipboard()
	{
		try {
			ClipboardManager clipMan = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
			CharSequence value = clipMan.getText();
			if(value.length() > 0)
			{
				int start = digitInput.getSelectionStart();
				int end = digitInput.getSelectionEnd();
				// The selection may run backwards, so start and end are ordered before the
				// replace.
				int selStart = Math.min(start, end);
				int selEnd = Math.max(start, end);
				digitInput.getText().replace(selStart, selEnd, value);
				// Collapses the selection to a single cursor after the paste.
				digitInput.setSelection(digitInput.getSelectionStart());
				return true;
			}
		}
		catch (Exception e) {}
		return false;
	}

	@Override
	public void onDialerDismissed(BaseDialogFragment dialog)
	{
	}

	@Override
	public void onDialerRefresh(BaseDialogFragment dialog)
	{
	    // Applies the stored dialpad size and position while the resize dialog is still open, with
	    // the bounce animation.
	    if(dialog instanceof DialpadResizeDialog)
	    {
	    	dialerKeypad.setDimensions(AppSettings.getInstance().getDialpadWidth(), AppSettings.getInstance().getDialpadHeight());
	    	dialerKeypad.setPosition(AppSettings.getInstance().getDialpadPosition(), true);
	        updateSlideBar(true);
	    }
	}

	@Override
	public void onItemResult(BaseDialogFragment dialog, int code)
	{
		if(code == DialogInterface.BUTTON_POSITIVE)
		{
			if(dialog instanceof NumberEditActions)
			{
				ArrayList list = ((NumberEditActions)dialog).getResults();
				// Takes the first result of the number edit dialog as the new digits.
				setDigits((CharSequence)list.get(0));
			}
			else if(dialog instanceof MergeCallsDialog)
			{
				int newMode = AppSettings.getInstance().getMergeBy(); 
				// The log is reloaded only if the merge mode really changed.
				if(newMode != lastMode)
				{
					lastMode = newMode;
					needsRefresh = true;
					refreshCallLog(true);
				}
			}
		    else if(dialog instanceof DialpadResizeDialog)
		    {
		    	// Same steps as onDialerRefresh, applied when the resize dialog is confirmed.
		    	dialerKeypad.setDimensions(AppSettings.getInstance().getDialpadWidth(), AppSettings.getInstance().getDialpadHeight());
		    	dialerKeypad.setPosition(AppSettings.getInstance().getDialpadPosition(), true);
		        updateSlideBar(true);
		    }
		}
	}
	
	/**
	 * Replaces the digits. For more than one character the cursor goes to the start, otherwise to
	 * the end; for example "5551234" puts the cursor at 0 and "7" puts it at 1. From Honeycomb on
	 * the field becomes plain selectable text, which can bring up the soft keyboard; pressKey
	 * switches it back when the cursor reaches the end.
	 */
	void setDigits(CharSequence number)
	{
		digitInput.setText(number);
		if(digitInput.length() > 1)
		{
			digitInput.setSelection(0);
		}
		else
		{
			digitInput.setSelection(digitInput.length());
		}
		digitInput.requestFocus();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{	
			digitInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			digitInput.setTextIsSelectable(true);
		}
	}
	
	/**
	 * Brings the contacts screen to the front, reusing an existing instance, and passes whether to
	 * open in search mode and on favourites.
	 */
	void openContacts(boolean search, boolean fav)
	{
        Intent intent = new Intent(this, ContactsTabActivity.class);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
		intent.putExtra("search", search);
		intent.putExtra("fav", fav);
		startActivity(intent);
		
		overridePendingTransition(android.R.anim.fade_in, R.anim.down_out);
	}
	
	/**
	 * Only KEYCODE_CALL counts as a call key.
	 */
	public static boolean isCallKey(int keyCode)
	{
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_CALL:
			return true;
		}		
		return false;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = true;
        // System keys go to the superclass first; an unhandled call key presses the call button,
        // and any other unhandled system key is reported as not handled. Non-system keys are
        // forwarded directly to the digit field.
        if(event.isSystem())
        {
            if(!super.onKeyDown(keyCode, event))
            {
                if(isCallKey(keyCode))
                {
                    callButton.performClick();
                }
                else
                {
                    handled = false;
                }
            }
        }
        else
        {
            handled = digitInput.onKeyDown(keyCode, event);
        }
        return handled;
    }

	
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
	{
		// Repeated key events are split the same way as in onKeyDown, minus the call-key case.
		if(event.isSystem())
		{
			return super.onKeyMultiple(keyCode, repeatCount, event);
		}
		else
		{
			return digitInput.onKeyMultiple(keyCode, repeatCount, event);
		}
	}

	/**
	 * Digits 0-9 and , ; * # are inserted as text; any other key code, such as delete, is sent to
	 * the digit field as a down and up event pair.
	 */
	void pressKey(int key)
	{
		String value = null;
		switch(key)
		{
		case KeyEvent.KEYCODE_0:
			value = "0";
			break;
			
        case KeyEvent.KEYCODE_1:
        	value = "1";
        	break;
			
        case KeyEvent.KEYCODE_2:
        	value = "2";
        	break;
			
        case KeyEvent.KEYCODE_3:
        	value = "3";
        	break;
			
        case KeyEvent.KEYCODE_4:
        	value = "4";
        	break;
			
        case KeyEvent.KEYCODE_5:
        	value = "5";
        	break;
			
        case KeyEvent.KEYCODE_6:
        	value = "6";
        	break;
			
        case KeyEvent.KEYCODE_7:
        	value = "7";
        	break;
			
        case KeyEvent.KEYCODE_8:
        	value = "8";
        	break;
			
        case KeyEvent.KEYCODE_9:
        	value = "9";
        	break;
        	
        case KeyEvent.KEYCODE_COMMA:
        	value = ",";
        	break;
        	
        case KeyEvent.KEYCODE_SEMICOLON:
        	value = ";";
        	break;
        	
        case KeyEvent.KEYCODE_STAR:
        	value = "*";
        	break;
        	
        case KeyEvent.KEYCODE_POUND:
        	value = "#";
        	break;
		}
        
		if(value == null)
		{
			digitInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			digitInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		else
		{
			replacingDigits = true;
			Editable ed = digitInput.getEditableText();
			// Selection ends may be in either order, so they are sorted before the replace.
			int selStart = Math.min(Selection.getSelectionStart(ed), Selection.getSelectionEnd(ed));
			int selEnd = Math.max(Selection.getSelectionStart(ed), Selection.getSelectionEnd(ed));
			// Moving the cursor to the end of the selection first means it lands just after the
			// inserted character. Example: "1234567" with 2..5 selected and "9" pressed becomes
			// "12967" with the cursor at 3.
			Selection.setSelection(ed, selEnd);
			ed.replace(selStart, selEnd, value);
			replacingDigits = false;
		}

		// cursor at the end: hide the soft keyboard again
		if(digitInput.getSelectionEnd() == digitInput.length())
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{	
				// TYPE_NULL stops the soft keyboard, the reverse of what setDigits enables.
				digitInput.setInputType(InputType.TYPE_NULL);
			}
		}
	}
	
	/**
	 * Each branch acts only when visibility actually changes, so repeated calls do nothing.
	 */
	void setCallTabVisible(boolean visible)
	{
		if(visible)
		{
			if(callLogTabs.getVisibility() != View.VISIBLE)
			{
				callLogTabs.setVisibility(View.VISIBLE);
				((RelativeLayout.LayoutParams)contactList.getLayoutParams()).addRule(RelativeLayout.BELOW, callLogTabs.getId());
				contactList.requestLayout();
				// Applies the filter of the tab already selected and reloads through onTabChanged.
				onTabChanged(callLogTabs.getCurrentTabTag());
				if(landscape)
				{
					// In landscape the tabs and the dialpad are not shown together, so the dialpad
					// is hidden with animation.
					setDialpadVisible(false, true);
				}
			}
		}
		else
		{
			if(callLogTabs.getVisibility() == View.VISIBLE)
			{
				callLogTabs.setVisibility(View.GONE);
				((RelativeLayout.LayoutParams)contactList.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
				contactList.requestLayout();
				// Hiding the tabs resets the filter to all calls and reloads.
				callTypeFilter = 0;
				needsRefresh = true;
				refreshCallLog(true);
			}
		}
	}
	
	/**
	 * The keypad and the show-dialpad button's container are never visible at the same time; the
	 * call and delete buttons appear only while the keypad is shown.
	 */
	void setDialpadVisible(boolean visible, boolean animate)
	{
		if(visible)
		{
			dialerKeypad.show(animate);

			((View)showDialpadButton.getParent()).setVisibility(View.GONE);
			callButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
		}
		else
		{
			dialerKeypad.hide(animate);

			((View)showDialpadButton.getParent()).setVisibility(View.VISIBLE);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				// Lets the button's drawables skip their pressed-state transition when it
				// reappears.
				showDialpadButton.jumpDrawablesToCurrentState();
			}
			callButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		}
	}

	// applies the current theme; returns true if it has changed
	boolean updateTheme()
	{
		boolean changed = false;
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		// Compares by reference, so work is done only when ThemeManager returns a different Theme
		// object.
		if(currentTheme != theme)
		{
			currentTheme = theme;
			if(theme.getBoolean("show_wallpaper"))
			{
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
			}
			else
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
			}
			theme.applyBackground(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0), "content_bg");
			theme.applyBackground(contactList, "list_bg");
			contactList.setDivider(theme.getDrawable("list_divider"));
			// Themes with a version above 2 take their divider height from a separate key.
			if(theme.getVersion() > 2)
			{
				contactList.setDividerHeight(theme.getDimensionPixelSize("list_divider_height2"));
			}
			else
			{
				contactList.setDividerHeight(theme.getDimensionPixelSize("list_divider_height"));
			}
			contactList.setCacheColorHint(theme.getColor("list_cache_color_hint", 0));
			contactList.setSelector(theme.getDrawable("list_selector"));
			// With clip_overlapped, the keypad reports position changes so the list can clip the
			// covered area; otherwise the clip rectangle is reset with -1 values.
			if(theme.getBoolean("clip_overlapped"))
			{
				dialerKeypad.setOnPositionChanged(new SwipeOverlayUpdater(this));
			}
			else
			{
				dialerKeypad.setOnPositionChanged(null);
				contactList.setClipRect(-1, -1, -1, -1);
			}
			contactList.setDrawSelectorOnTop(theme.getBoolean("list_draw_selector_on_top"));
			TextView label = showDialpadButton.findViewById(R.id.text);
			label.setTextColor(theme.getColorStateList("btn_text_show_dialpad"));
			Drawable icon = theme.getDrawable("ic_dialer");
			ActivityThemer.fitDrawableToText(label, icon);
			label.setCompoundDrawables(icon, null, null, null);
			theme.applyBackground(callButton, "btn_call");
			callButton.setImageDrawable(theme.getDrawable("ic_btn_call"));
			theme.applyBackground(buttonBar, "dialer_bottom_bar");
			theme.applyBackground(contactsButton, "btn_contact");
			theme.applyBackground(deleteButton, "btn_delete");
			theme.applyBackground(showDialpadButton, "btn_show_dialpad");
			contactsButton.setImageDrawable(theme.getDrawable("ic_contact"));
			deleteButton.setImageDrawable(theme.getDrawable("ic_delete"));
			if(landscape)
			{
				if(theme.getBoolean("show_digit_bar_in_landscape"))
				{
					theme.applyBackground(digitFrame, "digit_bar");
				}
				else
				{
					Theme.setBackground(digitFrame, (Drawable)null);
				}
				View parent = (View)contactsButton.getParent();
				// The bottom-bar container is sized to the display height minus the bar's right
				// padding, and given the bar's left padding.
				parent.getLayoutParams().width = getResources().getDisplayMetrics().heightPixels - buttonBar.getPaddingRight();
				parent.setPadding(buttonBar.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight(), parent.getPaddingBottom());
			}
			else
			{
				theme.applyBackground(digitFrame, "digit_bar");
			}
			int digitColor = theme.getColor("dial_digit");
			digitInput.setTextColor(digitColor);
			// ANDing with 0x80ffffff keeps the RGB and only the top bit of alpha. An opaque digit
			// colour (alpha 0xff) becomes alpha 0x80, about half transparent, and any alpha below
			// 0x80 becomes fully transparent.
			geoLabel.setTextColor(digitColor & 0x80ffffff);
			Theme.setBackground(tabWidget, (Drawable)null);
			theme.applyBackground(callLogTabs, "tab_bar");
			boolean iconedTab = theme.getBoolean("iconed_tab");
			for(int i = 0; i < tabWidget.getChildCount(); i++)
			{
				View tab = tabWidget.getChildAt(i);
				Theme.setBackground(tab, (Drawable)null);
				TextView tabText = tab.findViewById(R.id.text);
				ImageView tabImage = tab.findViewById(R.id.image);
				// The first and last tabs get their own backgrounds and the others the middle one.
				if(i == 0)
				{
					theme.applyBackground(tab, "tab_first");
				}
				else if(i == tabWidget.getChildCount() - 1)
				{
					theme.applyBackground(tab, "tab_last");
				}
				else
				{
					theme.applyBackground(tab, "tab_middle");
				}
				tabText.setTextColor(theme.getColorStateList("tab_text"));
				tabText.setVisibility(iconedTab ? View.GONE : View.VISIBLE);
				tabImage.setVisibility(iconedTab ? View.VISIBLE : View.GONE);
			}
			((ImageView)tabWidget.getChildAt(0).findViewById(R.id.image)).setImageDrawable(theme.getDrawable("ic_tab_call_missed"));
			((ImageView)tabWidget.getChildAt(1).findViewById(R.id.image)).setImageDrawable(theme.getDrawable("ic_tab_call_incoming"));
			((ImageView)tabWidget.getChildAt(2).findViewById(R.id.image)).setImageDrawable(theme.getDrawable("ic_tab_call_outgoing"));
			int margin = theme.getDimensionPixelOffset("dialer_bottom_btn_margin");
			((LinearLayout.LayoutParams)contactsButton.getLayoutParams()).leftMargin = margin;
			((LinearLayout.LayoutParams)contactsButton.getLayoutParams()).rightMargin = margin;
			((LinearLayout.LayoutParams)deleteButton.getLayoutParams()).leftMargin = margin;
			((LinearLayout.LayoutParams)deleteButton.getLayoutParams()).rightMargin = margin;
			((LinearLayout.LayoutParams)showDialpadButton.getLayoutParams()).rightMargin = margin;
			// Equal mode gives every button width 0 and weight 1, and the show-dialpad container
			// weight 2. Otherwise contacts and delete wrap their content and only the call button
			// and container stretch.
			if(theme.getBoolean("dialer_bottom_btn_equal"))
			{
				((LinearLayout.LayoutParams)contactsButton.getLayoutParams()).width = 0;
				((LinearLayout.LayoutParams)contactsButton.getLayoutParams()).weight = 1.0f;
				((LinearLayout.LayoutParams)callButton.getLayoutParams()).width = 0;
				((LinearLayout.LayoutParams)callButton.getLayoutParams()).weight = 1.0f;
				((LinearLayout.LayoutParams)deleteButton.getLayoutParams()).width = 0;
				((LinearLayout.LayoutParams)deleteButton.getLayoutParams()).weight = 1.0f;
				((LinearLayout.LayoutParams)showDialpadButton.getLayoutParams()).width = 0;
				((LinearLayout.LayoutParams)showDialpadButton.getLayoutParams()).weight = 1.0f;
				((LinearLayout.LayoutParams)((View)showDialpadButton.getParent()).getLayoutParams()).width = 0;
				((LinearLayout.LayoutParams)((View)showDialpadButton.getParent()).getLayoutParams()).weight = 2.0f;
			}
			else
			{
				((LinearLayout.LayoutParams)contactsButton.getLayoutParams()).width = LinearLayout.LayoutParams.WRAP_CONTENT;
				((LinearLayout.LayoutParams)contactsButton.getLayoutParams()).weight = 0.0f;
				((LinearLayout.LayoutParams)callButton.getLayoutParams()).width = 0;
				((LinearLayout.LayoutParams)callButton.getLayoutParams()).weight = 1.0f;
				((LinearLayout.LayoutParams)deleteButton.getLayoutParams()).width = LinearLayout.LayoutParams.WRAP_CONTENT;
				((LinearLayout.LayoutParams)deleteButton.getLayoutParams()).weight = 0.0f;
				((LinearLayout.LayoutParams)showDialpadButton.getLayoutParams()).width = 0;
				((LinearLayout.LayoutParams)showDialpadButton.getLayoutParams()).weight = 1.0f;
				((LinearLayout.LayoutParams)((View)showDialpadButton.getParent()).getLayoutParams()).width = 0;
				((LinearLayout.LayoutParams)((View)showDialpadButton.getParent()).getLayoutParams()).weight = 1.0f;
			}
			theme.applyBackground(trialItemView, "list_item_bg");
			trialTip1.setTextColor(theme.getColorStateList("list_item_text_primary"));
			trialTip2.setTextColor(theme.getColorStateList("list_item_text_secondary"));
			((TextView)trialItemView.findViewById(R.id.text_ic)).setTextColor(theme.getColorStateList("list_item_text_primary"));
			theme.applyBackground(overflowButton, "overflow_menu_bg");
			overflowButton.setImageDrawable(theme.getDrawable("ic_overflow_menu"));
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				float elevation = theme.getDimension("top_bottom_bar_elevation");
				// In landscape the digit frame gets no elevation; the tabs and the button bar
				// always do on Lollipop and later.
				if(!landscape)
				{
					digitFrame.setElevation(elevation);
				}
				callLogTabs.setElevation(elevation);
				buttonBar.setElevation(elevation);
			}
			// Photo rounding follows the theme; it is only updated when the theme changes.
			roundPhotos = theme.getBoolean("round_photo");
			changed = true;
		}
		return changed;
	}

	void refreshCallLog(boolean reset)
	{
		// Without a pendingNumber, no loader is started and the list keeps its contents.
		if(pendingNumber != null)
		{
			if(callLogLoader != null)
			{
				if(reset)
				{
					// Reset cancels the previous job, and an ordinary refresh only takes it out of
					// its queue if it has not started, before a new one replaces it.
					callLogLoader.cancel();
				}
				else
				{
					callLogLoader.notifyIfQueued();
				}
			}
			String digits = pendingNumber;
			// Typed digits start a search job with the filter and sort settings; an empty field
			// loads the call log with the current call-type filter and merge mode.
			if(digits.length() > 0)
			{
				ContactFilter filter = new ContactFilter();
				if(!AppSettings.getInstance().isIgnoreDisplayOptions())
				{
					Set accounts = Account.getAll();
					// removeAll returns true only if something was removed, so the account
					// restriction is set only when at least one account is excluded; the group
					// restriction below works the same way.
					if(accounts.removeAll(AppSettings.getInstance().getExcludeAccounts()))
					{
						filter.accounts = accounts;
					}
					// onlyWithNumber is either TRUE or null, never FALSE.
					filter.onlyWithNumber = AppSettings.getInstance().isOnlyWithNumber() ? Boolean.valueOf(true) : null;
					Set groups = GroupCache.getInstance().getGroupTitles();
					if(groups.removeAll(AppSettings.getInstance().getExcludeGroups()))
					{
						filter.groupKeys = groups;
					}
					filter.hiddenGroups = AppSettings.getInstance().getHiddenGroups();
				}
				String searchOption = AppSettings.getInstance().getT9Lang();
				int filterSort = AppSettings.getInstance().getFilterSortOption();
				int mergeBy = AppSettings.getInstance().getMergeBy();
				int additionalFields = AppSettings.getInstance().getAdditionalFields();
				boolean lastNameFirst = AppSettings.getInstance().isSortByLastName();
				boolean matchMiddle = AppSettings.getInstance().isStrictMode();
				callLogLoader = new DialSearchJob(this, digits, filter, searchOption, filterSort, mergeBy, additionalFields, lastNameFirst, matchMiddle);
			}
			else
			{
				callLogLoader = new ContactListLoader(this, callTypeFilter, AppSettings.getInstance().getMergeBy());
			}
			// The new job replaces callLogLoader before it starts, so the next refresh cancels or
			// dequeues this one.
			callLogLoader.start(AsyncJob.T9);
		}
	}

	// keypad position: 0 right, 1 center, 2 left
	void updateSlideBar(boolean bounce)
	{
		if(!landscape)
		{
			buttonBar.getChildAt(0).getLayoutParams().width = dialerKeypad.getCurrentWidthPixel() - buttonBar.getPaddingRight() - buttonBar.getPaddingLeft();
			int pos = dialerKeypad.getPosition();
			int align;
			if(pos == 1)
			{
				align = Gravity.CENTER_HORIZONTAL;
			}
			else if(pos == 2)
			{
				align = Gravity.LEFT;
			}
			else
			{
				align = Gravity.RIGHT;
			}
			buttonBar.setGravity(align);
			
			// slide dialer 
			if(bounce && lastAlignment != pos)
			{
				// dis starts as the bar's free horizontal space, then becomes the start offset of
				// a slide that ends at the new alignment. With 200 px free: left to right -200,
				// left to center -100, center to right -100, center to left 100, right to center
				// 100, right to left 200.
				int dis = buttonBar.getWidth() - buttonBar.getPaddingLeft() - buttonBar.getPaddingRight() - buttonBar.getChildAt(0).getLayoutParams().width;
				// align correction
				if(lastAlignment == 2)
				{
					if(pos == 0)
					{
						dis = -dis;
					}
					else
					{
						dis = -(dis / 2);
					}
				}
				else if(lastAlignment == 1)
				{
					if(pos == 0)
					{
						// Written as dis/2 - dis so that with odd space, say 201, the result is
						// -101, mirroring the 101 of right to center.
						dis = dis / 2 - dis;
					}
					else
					{
						dis = dis / 2;
					}
				}
				else
				{
					if(pos == 1)
					{
						dis = dis - dis / 2;
					}
				}
				// Equal old and new positions already skip this block, so dis is zero only when
				// there is no free space.
				if(dis != 0)
				{
					TranslateAnimation ani = new TranslateAnimation(dis, 0, 0, 0);
					ani.setDuration(300);
					buttonBar.getChildAt(0).startAnimation(ani);
				}
			}
			// Stored even without animation, so the next bounce starts from the latest position.
			lastAlignment = pos;
			buttonBar.requestLayout();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Back hides a visible dialpad when that setting is on; otherwise the task goes to the
		// back if keep-in-memory or screen-rotation is set, and only then does default back
		// handling run.
		if(AppSettings.getInstance().isCloseDialpadOnBack() && dialerKeypad.getVisibility() == View.VISIBLE)
		{
			setDialpadVisible(false, true);
		}
		else if(AppSettings.getInstance().isKeepInMemory() || AppSettings.getInstance().isScreenRotation())
		{
			moveTaskToBack(true);
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window background is cleared before the content is set; the theme later decides
		// whether the wallpaper shows through.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		super.onCreate(savedInstanceState);

        ActivityThemer.applyTheme(this);
		
		setContentView(R.layout.dialer);

        DialActivity.activeInstance = this;
		
		// Read from resources, so it reflects the configuration chosen for this orientation.
		landscape = getResources().getBoolean(R.bool.is_landscape);
		
		contactList = findViewById(R.id.list);
		// Inflated once and kept; onStart adds or removes it as a list header.
		trialItemView = View.inflate(this, R.layout.trial_expired_list_item, null);
		trialTip1 = trialItemView.findViewById(R.id.tip1);
		trialTip2 = trialItemView.findViewById(R.id.tip2);
		
		listAdapter = new DialListAdapter(this);
		contactList.setAdapter(listAdapter);
		digitInput = findViewById(R.id.dial_digit);
		geoLabel = findViewById(R.id.dial_digit_geo);
		digitFrame = findViewById(R.id.dial_digit_frame);
		contactsButton = findViewById(R.id.show_contacts);
		callButton = findViewById(R.id.call);
        deleteButton = findViewById(R.id.delete);
        showDialpadButton = findViewById(R.id.show_dialpad);
		dialerKeypad = findViewById(R.id.dialpad);
        buttonBar = findViewById(R.id.buttons);
		
		overflowButton = findViewById(R.id.overflow_menu);
		overflowMenuHelper = new OverflowMenu(DialActivity.this, overflowButton);
		
		buttonBar.setOnGestureListener(new ButtonBarGestureListener(this));
		
		callLogTabs = findViewById(android.R.id.tabhost);
		callLogTabs.setup();
		
		// Lets the tab host take focus before its children.
		callLogTabs.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		
		tabWidget = callLogTabs.getTabWidget();
		
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
    		// remove dividers
    		tabWidget.setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
        }

		// add tabs
		String[][] tabs = new String[][]
		      {
				  new String[] { "missed", getString(R.string.text_calllog_missed) },
				  new String[] { "incoming", getString(R.string.text_calllog_incoming) },
				  new String[] { "outgoing", getString(R.string.text_calllog_outgoing) },
		      };

		// Each tab uses a placeholder content view; its tag is the key onTabChanged maps to a call
		// type.
		for(String[] spec : tabs)
		{
			View view = View.inflate(this, R.layout.tab_indicator, null);
			((TextView)view.findViewById(R.id.text)).setText(spec[1]);
			view.setContentDescription(spec[1]);
			callLogTabs.addTab(callLogTabs.newTabSpec(spec[0]).setIndicator(view).setContent(R.id.dummy_tab_content));
		}

		callLogTabs.setOnTabChangedListener(this);
		
		contactList.setOnSwipeListener(new SwipeActionHandler(this));
		contactList.setOnCreateContextMenuListener(new CallLogContextMenu(this));
		contactList.setOnItemSelectedListener(new DialItemSelectedListener(this));
		contactList.setOnItemClickListener(new DialItemClickListener(this));
		contactList.setOnScrollListener(new DialScrollListener(this));
		contactList.setOnTouchListener(new DialTouchListener(this));

        // The digit field starts with no soft-keyboard input; setDigits and pressKey switch the
        // input type later.
        digitInput.setInputType(InputType.TYPE_NULL);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            digitInput.setOnTouchListener(new DialInputTouchListener(this));
        }
        // The formatter is added before DigitTextWatcher here; when onResume attaches it again
        // later, it comes after it instead.
        if(digitWatcherEnabled)
		{
			digitInput.addTextChangedListener(digitWatcher);
		}
		digitInput.addTextChangedListener(new DigitTextWatcher(this));
		
		// One touch listener is shared by the show-dialpad, call and delete buttons.
		ButtonTouchListener buttonTouchListener = new ButtonTouchListener(this);
		showDialpadButton.setOnTouchListener(buttonTouchListener);
		showDialpadButton.setOnClickListener(new ShowDialpadClickListener(this));
		
		CallListKeyListener contactKeyListener = new CallListKeyListener(this);
		contactList.setOnKeyListener(contactKeyListener);

		callButton.setOnTouchListener(buttonTouchListener);
        callButton.setOnLongClickListener(new DialCallLongClickListener(this));
		callButton.setOnClickListener(new DialCallClickListener(this));
		
		deleteButton.setOnTouchListener(buttonTouchListener);
		deleteButton.setOnClickListener(new DeleteDigitClickListener(this));
        deleteButton.setOnLongClickListener(new DeleteLongClickListener(this));

		contactsButton.setOnClickListener(new ContactsClickListener(this));
		contactsButton.setOnLongClickListener(new ContactsLongClickListener(this));

		dialerKeypad.setClickable(true);
		dialerKeypad.setOnEventListener(new KeypadEventListener(this));
		
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null)
        {
        	telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        
        // A saved state restores dialpad visibility (visible when the key is missing) and reopens
        // the tabs if they were open; otherwise the auto-popup setting decides, without animation.
        if(savedInstanceState != null)
        {
        	setDialpadVisible(savedInstanceState.getBoolean("dialpad_visible", true), false);
			if(savedInstanceState.getBoolean("filter_call_tab_visible", false))
			{
				setCallTabVisible(true);
			}
        }
        else if(AppSettings.getInstance().isAutoPopupDialpad())
        {
			setDialpadVisible(true, false);
        }
        else
        {
        	setDialpadVisible(false, false);
        }
		
		// false: the first intent needs no list task or dialpad reset, since visibility was just
		// set above.
		handleIntent(getIntent(), false);
		
        systemBarTinter = new SystemBarTinter(this);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.dialer, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	protected void onDestroy()
	{
		if(telephonyManager != null)
		{
			// Stops call-state callbacks that were registered in onCreate.
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		activeInstance = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{ 
		super.onActivityResult(requestCode, resultCode, data);
		// Only for this request code, the return transition is turned off.
		if(requestCode == 54321)
		{
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Keys match those read back in onCreate.
		outState.putBoolean("dialpad_visible", dialerKeypad.getVisibility() == View.VISIBLE);
		outState.putBoolean("filter_call_tab_visible", callLogTabs.getVisibility() == View.VISIBLE);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// The intent is handled before the superclass call and does not replace getIntent().
		handleIntent(intent, true);
		super.onNewIntent(intent);
	}
	
	@Override
	public boolean onSearchRequested()
	{
		// Search opens the contacts screen in search mode; returning false stops the system search
		// UI.
		openContacts(true, false);
		return false;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		Intent intent = item.getIntent();
		// Items with an intent are launched directly and count as handled even if the launch
		// throws; items without one go to the superclass.
		if(intent != null)
		{
			try
			{
				startActivity(intent);
			}
			catch (Exception ex)
			{
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		// From KitKat on the custom overflow menu opens and false stops the system menu.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			overflowMenuHelper.showMenu();
			return false;
		}
		else
		{
			return super.onMenuOpened(featureId, menu);
		}
	}

	@Override
	protected void onPause()
	{
        resumed = false;
		if(AppSettings.getInstance().isCheckClipboard())
		{
			try
			{
				ClipboardManager clipMan = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				CharSequence value = clipMan.getText();
				if(value != null)
				{
					// Stores clipboard text of 1 to 29 characters as the last seen value, so
					// onResume will not paste the same text again.
					if(value.length() > 0 && value.length() < 30)
					{
						AppSettings.getInstance().setLastNumberInClipboard(value.toString());
					}
				}
			}
			catch (Exception e) {}
		}
        // The tone player is released here and rebuilt in onResume, and the keypad is detached
        // from it meanwhile.
        if(keypadFeedback != null)
        {
            keypadFeedback.release();
            keypadFeedback = null;
        }
        dialerKeypad.setFeedback(null);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

        resumed = true;

        // With the overflow button shown, the window does not ask for a menu key; without it, it
        // does.
        if(AppSettings.getInstance().isDisplayOverflowMenuButton())
        {
            overflowButton.setVisibility(View.VISIBLE);
            CompatHelper.setNeedsMenuKey(getWindow(), false);
        }
        else
        {
            overflowButton.setVisibility(View.GONE);
            CompatHelper.setNeedsMenuKey(getWindow(), true);
        }

        // Pastes the clipboard only into an empty field, only for 1 to 29 characters, only if it
        // differs from what onPause recorded, and only if the number library rates it a possible
        // number for the app's country; errors are ignored.
        if(AppSettings.getInstance().isCheckClipboard() && digitInput.getText().length() == 0)
		{
			try
			{
				ClipboardManager clipMan = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				CharSequence value = clipMan.getText();
				if(value != null)
				{
				    String lastPaste = AppSettings.getInstance().getLastNumberInClipboard();
					if(value.length() > 0 && value.length() < 30 && 
							!TextUtils.equals(value, lastPaste) && 
							TheApp.phoneNumberUtil.isPossibleNumber(value.toString(), TheApp.countryCode))
					{
						setDigits(value);
					}
				}
			}
			catch (Exception e) {}
		}

        NotificationHelper.activityResumed(this);

        ActivityThemer.applyScreenOrientation(this);
        ActivityThemer.applyWindowFlags(this);

        // A changed locale or hardware-acceleration setting restarts the activity.
        if(!locale.equals(LocaleUtils.getCurrentLocale()) || lastHwAccel != AppSettings.getInstance().isHwAccel())
        {
        	ActivityThemer.restartActivity(this, false);
        }

        ThemeManager.getInstance().reload();

        // Reload comes first so updateTheme compares against the freshly loaded theme.
        boolean themeChanged = updateTheme();
        
        if(keypadFeedback == null)
        {
	        // The tone player uses the theme's sounds only when that setting is on; otherwise it
	        // is given no theme.
	        if(AppSettings.getInstance().isUseThemeSound())
	        {
	    	    keypadFeedback = new TonePlayer(this, ThemeManager.getInstance().getCurrentTheme());
	        }
	        else
	        {
	    	    keypadFeedback = new TonePlayer(this, null);
	        }
        }
        dialerKeypad.setFeedback(keypadFeedback);
        dialerKeypad.refresh();

		// Stored dialpad size and position are applied only in portrait, and without the bounce.
		if(!landscape)
		{
            dialerKeypad.setDimensions(AppSettings.getInstance().getDialpadWidth(), AppSettings.getInstance().getDialpadHeight());
            dialerKeypad.setPosition(AppSettings.getInstance().getDialpadPosition(), false);
	        updateSlideBar(false);
		}
        speedDialHintShown = false;
        
        // The digit size is recomputed when the text-size setting changes or the theme changed,
        // because button heights depend on the theme.
        if(lastTextSize != AppSettings.getInstance().getTextSize() || themeChanged)
		{
			lastTextSize = AppSettings.getInstance().getTextSize();
			float size = ListDimens.getDialDigitDimen();
            digitInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    		if(landscape)
    		{
    			int buttonHeight = Math.max(Math.max(contactsButton.getBackground().getMinimumHeight(), deleteButton.getBackground().getMinimumHeight()), callButton.getBackground().getMinimumHeight());
    			// In landscape the size shrinks one pixel at a time until the text fits within the
    			// tallest minimum height of the three button backgrounds.
    			while(ActivityThemer.measureTextHeight(digitInput) > buttonHeight)
    			{
    				size--;
    				digitInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    			}
    		}
            // The location label is half the digit size.
            geoLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 2);
			textSizeVersion++;
			contactList.invalidateViews();
		}

        countMergedCalls = AppSettings.getInstance().isCountOfMergedCalls();

        int newMode = AppSettings.getInstance().getMergeBy();
        int newTab = AppSettings.getInstance().getAdditionalFields();
        int newFilterSort = AppSettings.getInstance().getFilterSortOption();
        boolean newIgnoreDisplayOptions = AppSettings.getInstance().isIgnoreDisplayOptions();
        boolean newHangulRomanized = AppSettings.getInstance().isHangulRomanized();
        boolean newReverseCallLog = AppSettings.getInstance().isReverseCallLog();
        
        // Any change in these six settings updates all six snapshots and reloads the list once
        // with a reset.
        if(lastMode != newMode ||
        	lastCallTab != newTab ||
        	lastFilterSort != newFilterSort ||
        	lastIgnoreDisplayOptions != newIgnoreDisplayOptions ||
        	lastHangulRomanized != newHangulRomanized ||
            lastReverseCallLog != newReverseCallLog)
        {
        	lastCallTab = newTab;
        	lastMode = newMode;        	
        	lastFilterSort = newFilterSort;
        	lastIgnoreDisplayOptions = newIgnoreDisplayOptions;
        	lastHangulRomanized = newHangulRomanized;
            lastReverseCallLog = newReverseCallLog;

        	refreshCallLog(true);
        }

        boolean newDigitWatcherEnabled = AppSettings.getInstance().isFormatNumber();
        if(newDigitWatcherEnabled != digitWatcherEnabled)
		{
        	digitWatcherEnabled = newDigitWatcherEnabled;
        	if(newDigitWatcherEnabled)
			{
				digitInput.addTextChangedListener(digitWatcher);
			}
        	else
        	{
        		digitInput.removeTextChangedListener(digitWatcher);
        	}
		}

        sortByLastName = AppSettings.getInstance().isSortByLastName();
        colorCalls = AppSettings.getInstance().isColorCalls();
    	rememberTab = AppSettings.getInstance().isRememberTab();
    	displayPhoto = AppSettings.getInstance().isDisplayPhoto();
    	displayTime = AppSettings.getInstance().isDisplayTime();

    	contactList.invalidateViews();
    	
        int tintSystemBar = AppSettings.getInstance().getTintSystemBar();
    	Theme theme = ThemeManager.getInstance().getCurrentTheme();
		// Bit 0 of the setting tints the status bar and bit 1 the navigation bar; a clear bit
		// passes 0. Example: 2 leaves the status bar at 0 and uses the theme's navigation colour.
		int statusBarColor = (tintSystemBar & 0x00000001) != 0 ? theme.getColor("status_bar_color", 0) : 0;
		int naviBarColor = (tintSystemBar & 0x00000002) != 0 ? theme.getColor("navi_bar_color", 0) : 0;
		systemBarTinter.setBarColors(statusBarColor, naviBarColor);
	}

	@Override
	protected void onStart()
	{
		CallLogRepository.getInstance().addListener(contactChangeListener);
		ContactLoader.getInstance().addListener(contactChangeListener);
		AccountRepository.getInstance().addListener(contactChangeListener);
		GroupCache.getInstance().addListener(contactChangeListener);
		PresenceRepository.getInstance().addListener(contactChangeListener);
		// The call log is reloaded every time the activity becomes visible, after the listeners
		// are in place.
		CallLogRepository.getInstance().reload();

		// show trial expired prompt
		if(TheApp.isLocked())
		{
			// The header count check keeps the trial header from being added twice on repeated
			// starts.
			if(contactList.getHeaderViewsCount() == 0)
			{
				// On older platform versions a ListView accepts header views only before an
				// adapter is set, so the adapter is removed and put back around the insert.
				contactList.setAdapter(null);
				contactList.addHeaderView(trialItemView);
				contactList.setAdapter(listAdapter);
			}
		}
		else if(contactList.getHeaderViewsCount() > 0)
		{
			contactList.removeHeaderView(trialItemView);
		}
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Removes the listener from the same five sources it was added to in onStart.
		AccountRepository.getInstance().removeListener(contactChangeListener);
		CallLogRepository.getInstance().removeListener(contactChangeListener);
		ContactLoader.getInstance().removeListener(contactChangeListener);
		GroupCache.getInstance().removeListener(contactChangeListener);
		PresenceRepository.getInstance().removeListener(contactChangeListener);
		NotificationHelper.activityStopped(this);
	}

	@Override
	public void onTabChanged(String tabId)
	{
		// An unknown tag leaves the previous filter as it is, but the list is still reloaded.
		if("missed".equals(tabId))
		{
			callTypeFilter = android.provider.CallLog.Calls.MISSED_TYPE;
		}
		else if("incoming".equals(tabId))
		{
			callTypeFilter = android.provider.CallLog.Calls.INCOMING_TYPE;
		}
		else if("outgoing".equals(tabId))
		{
			callTypeFilter = android.provider.CallLog.Calls.OUTGOING_TYPE;
		}
		needsRefresh = true;
		refreshCallLog(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		windowFocused = hasFocus;
	}
}
