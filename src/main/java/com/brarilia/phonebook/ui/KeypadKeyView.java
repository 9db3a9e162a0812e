package com.brarilia.phonebook.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.brarilia.phonebook.TheApp;

/**
 * Draws one dialer key: its symbol plus letters from the default and a chosen phone alphabet,
 * placed either beside or below the symbol. Paints, measured sizes and settings come from the
 * shared owner and its keypad. Press changes from setPressed and from drawable-state refreshes
 * both pass through setPressedState, which gives vibration or tone feedback and keeps the owner's
 * count of held keys. With touch exploration on, a hover exit inside the key and an accessibility
 * click each produce a simulated tap.
 */
class KeypadKeyView extends View
{
	/**
	 * The last pressed state seen, so setPressedState runs once per change, whichever of
	 * setPressed or refreshDrawableState notices it first.
	 */
	boolean pressed;
	String symbol;
	String primaryText, secondaryText;
	ColorStateList primaryColor, secondaryColor, lettersColor;
	Drawable icon;
	Rect iconPadding = new Rect();
	/**
	 * The content area inside the padding, set in onSizeChanged and used to check where a hover
	 * ends.
	 */
	private Rect hitRect = new Rect();
	final KeypadController owner;
	final int keyIndex;

	private AccessibilityManager accessibilityManager;

	public KeypadKeyView(KeypadController owner, Context context, int keyIndex)
	{
		super(context);
		this.owner = owner;
		this.keyIndex = keyIndex;
		symbol = String.valueOf(DialerKeypad.keyChars[keyIndex]);
		setClickable(true);
		setFocusable(true);
		accessibilityManager = (AccessibilityManager)
				context.getSystemService(Context.ACCESSIBILITY_SERVICE);
	}

	private void simulateTap()
	{
		// Wraps the key input in a press and release, so feedback, the held-key count and
		// onKeyReleased behave as for a real touch. updateLongClickable is called directly because
		// setPressedState skips it while touch exploration is on.
		boolean wasPressed = isPressed();
		if(!wasPressed) setPressed(true);
		updateLongClickable();
		sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
		if(!wasPressed) setPressed(false);
	}

	void setPressedState(final boolean pressed)
	{
		if(pressed)
		{
			if(owner.keypad.vibrateOnPress && owner.keypad.feedback != null)
			{
				owner.keypad.feedback.vibrate(owner.keypad.vibrateDuration);
			}
			if(owner.keypad.toneOnPress && owner.keypad.feedback != null)
			{
				owner.keypad.feedback.playTone(DialerKeypad.keyChars[keyIndex]);
			}
			// With touch exploration on, the key is not entered on press; performClick or
			// simulateTap enters it instead.
			if(!isTouchExplorationOn()) updateLongClickable();
			owner.pressedKeys++;
		}
		else
		{
			owner.pressedKeys--;
			// Clamped, so a release without a counted press can't drive the count below zero.
			if(owner.pressedKeys < 0) owner.pressedKeys = 0;
			owner.keypad.onKeyReleased();
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	boolean isTouchExplorationOn()
	{
		// The touch exploration API exists only from Ice Cream Sandwich, so older systems report
		// false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && accessibilityManager != null &&
			accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
	}

	void updateLongClickable()
	{
		if(owner.keypad.longPressHandler != null)
		{
			// Long press is enabled only when the handler has an action for this key's long-press
			// code, and stays unchanged when there is no handler. This method also enters the key
			// through onKeyPressed.
			setLongClickable(owner.keypad.longPressHandler.hasLongPressAction(
					DialerKeypad.longPressKeys[keyIndex]));
		}
		owner.keypad.onKeyPressed(keyIndex);
	}

	public void applyTheme()
	{
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		theme.applyBackground(this, DialerKeypad.backgroundNames[keyIndex]);
		primaryColor = theme.getColorStateList(DialerKeypad.symbolColors[keyIndex]);
		secondaryColor = theme.getColorStateList(DialerKeypad.letterColors[keyIndex]);
		lettersColor = theme.getColorStateList(DialerKeypad.altLetterColors[keyIndex]);
		icon = theme.getDrawable(DialerKeypad.letterBackgroundNames[keyIndex]);
		// Caches the padding of the letters background; onDraw uses it to place text inside the
		// background.
		icon.getPadding(iconPadding);
		invalidate();
	}

	public void updateDescription()
	{
		primaryText = secondaryText = null;
		com.brarilia.phonebook.search.PhoneAlphabet defaultAlphabet =
					com.brarilia.phonebook.search.PhoneAlphabet.forName("");
		com.brarilia.phonebook.search.PhoneAlphabet chosenAlphabet =
			com.brarilia.phonebook.search.PhoneAlphabet.forName(owner.keypad.alphabetName);
		// The same instance means only the default letters are shown. Otherwise the chosen
		// alphabet goes to secondaryText, and the default letters are kept only when
		// showDefaultLetters is set or for the 0 key.
		if(defaultAlphabet == chosenAlphabet)
		{
			primaryText = defaultAlphabet.getLetters(DialerKeypad.keyChars[keyIndex]);
		}
		else
		{
			if(owner.keypad.showDefaultLetters)
			{
				primaryText = defaultAlphabet.getLetters(DialerKeypad.keyChars[keyIndex]);
			}
			else if(DialerKeypad.keyChars[keyIndex] == '0')
			{
				primaryText = defaultAlphabet.getLetters(DialerKeypad.keyChars[keyIndex]);
			}
			secondaryText = chosenAlphabet.getLetters(DialerKeypad.keyChars[keyIndex]);
		}
		// Joins the symbol and both letter sets with commas; for example, symbol 5 with texts P
		// and S gives 5,P,S.
		StringBuilder sb = new StringBuilder();
		sb.append(symbol);
		if(!TextUtils.isEmpty(primaryText))
		{
			if(sb.length() > 0) sb.append(",");
			sb.append(primaryText);
		}
		if(!TextUtils.isEmpty(secondaryText))
		{
			if(sb.length() > 0) sb.append(",");
			sb.append(secondaryText);
		}
		setContentDescription(sb);
		invalidate();
	}


	@Override protected void onDraw(Canvas canvas)
	{
		// content size without paddings
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
	
		owner.keypad.symbolPaint.setTextAlign(Paint.Align.CENTER);
		owner.keypad.symbolPaint.setColor(primaryColor.getColorForState(getDrawableState(),
				primaryColor.getDefaultColor()));
		owner.keypad.lettersPaint.setTextAlign(Paint.Align.LEFT);
		owner.keypad.iconPaint.setTextAlign(Paint.Align.LEFT);
		owner.keypad.iconPaint.setColor(secondaryColor.getColorForState(getDrawableState(),
				secondaryColor.getDefaultColor()));
		if(owner.keypad.plainStarAndHash && (DialerKeypad.keyChars[keyIndex] == '*' ||
					DialerKeypad.keyChars[keyIndex] == '#'))
		{
			// Star and hash alone are centred horizontally, with the baseline half a symbol height
			// below the centre.
			int x = getPaddingLeft() + w / 2;
			int y = getPaddingTop() + h / 2 + owner.symbolSize.height / 2;
			canvas.drawText(symbol, x, y, owner.keypad.symbolPaint);
		}
		else if(owner.keypad.horizontalLayout)
		{
			// The key block, keySize.width wide, is centred; the symbol is centred in the block's
			// first symbolSize.width, and the baseline is at the block's bottom.
			int x = getPaddingLeft() + (w - owner.keySize.width) / 2 + owner.symbolSize.width / 2;
			int y = getPaddingTop() + h / 2 + owner.keySize.height / 2;
			// symbol, then the letters background beside it
			canvas.drawText(symbol, x, y, owner.keypad.symbolPaint);
			int iconLeft = getPaddingLeft() + (w - owner.keySize.width) / 2 + owner.symbolSize.width;
			int iconRight = getPaddingLeft() + (w - owner.keySize.width) / 2 + owner.keySize.width;
			// The letters background fills the block to the right of the symbol, from the baseline
			// up one key height.
			int iconTop = y - owner.keySize.height;
			int iconBottom = y;
			icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
			icon.draw(canvas);
			// Text starts inside the background's padding and stacks upward: secondary letters go
			// on the bottom line, and primary letters or % go one letter height plus 10% above.
			int textY, textX = iconLeft + iconPadding.left;
			textY = y - iconPadding.bottom;
			if(!TextUtils.isEmpty(secondaryText))
			{
				owner.keypad.lettersPaint.setColor(lettersColor.getColorForState(getDrawableState(),
							lettersColor.getDefaultColor()));
				DialerKeypad.drawLetters(secondaryText, canvas, owner.keypad.lettersPaint,
						textX, textY, owner.textBounds);
				textY -= owner.lettersSize.height;
			}
			textY -= owner.lettersSize.height * 0.1;
			// Key 1 draws % with iconPaint in place of letters when the voicemail typeface exists
			// and is not hidden.
			if(DialerKeypad.keyChars[keyIndex] == '1' && !owner.keypad.hideVoicemailIcon &&
					TheApp.voicemailTypeface != null)
			{
				canvas.drawText("%", textX, textY, owner.keypad.iconPaint);
			}
			else if(!TextUtils.isEmpty(primaryText))
			{
				owner.keypad.lettersPaint.setColor(secondaryColor.getColorForState(getDrawableState(),
							secondaryColor.getDefaultColor()));
				DialerKeypad.drawLetters(primaryText, canvas, owner.keypad.lettersPaint,
						textX, textY, owner.textBounds);
			}
		}
		else
		{
			int x = getPaddingLeft() + w / 2;
			// The symbol's baseline sits symbolSize.height below the top of the centred key block,
			// and the letters background fills the rest of the block beneath it.
			int y = getPaddingTop() + (h - owner.keySize.height) / 2 + owner.symbolSize.height;
			canvas.drawText(symbol, x, y, owner.keypad.symbolPaint);
			// Widths are measured first so that primary text, divider and secondary text can be
			// centred together.
			int primaryWidth = 0, secondaryWidth = 0, dividerWidth = 0;
			if(DialerKeypad.keyChars[keyIndex] == '1' && !owner.keypad.hideVoicemailIcon &&
					TheApp.voicemailTypeface != null)
			{
				owner.keypad.iconPaint.getTextBounds("%", 0, 1, owner.textBounds);
				primaryWidth = owner.textBounds.right;
			}
			else if(!TextUtils.isEmpty(primaryText))
			{
				DialerKeypad.measureLetters(primaryText, owner.keypad.lettersPaint, owner.textBounds);
				primaryWidth = owner.textBounds.right;
			}
			if(!TextUtils.isEmpty(secondaryText))
			{
				DialerKeypad.measureLetters(secondaryText, owner.keypad.lettersPaint, owner.textBounds);
				secondaryWidth = owner.textBounds.right;
			}
			// An underscore's width separates the two letter sets, and only when both are present.
			if(primaryWidth > 0 && secondaryWidth > 0)
			{
				owner.keypad.lettersPaint.getTextBounds("_", 0, 1, owner.textBounds);
				dividerWidth = owner.textBounds.right;
			}
			int bgWidth = owner.lettersSize.width + iconPadding.left + iconPadding.right;
			// The background is lettersSize.width plus padding, placed so that its content area is
			// centred under the symbol.
			int bgLeft = getPaddingLeft() + w / 2 - owner.lettersSize.width / 2 - iconPadding.left;
			int bgRight = bgLeft + bgWidth;
			int iconBottom = y - owner.symbolSize.height + owner.keySize.height;
			icon.setBounds(bgLeft, y, bgRight, iconBottom);
			icon.draw(canvas);
			int textY,
				textX = bgLeft + iconPadding.left +
					(owner.lettersSize.width - primaryWidth - secondaryWidth - dividerWidth) / 2;
			textY = iconBottom - iconPadding.bottom;
			if(primaryWidth > 0)
			{
				owner.keypad.lettersPaint.setColor(secondaryColor.getColorForState(getDrawableState(),
							secondaryColor.getDefaultColor()));
				// An empty primaryText with a nonzero width means % was measured above.
				if(TextUtils.isEmpty(primaryText))
				{
					canvas.drawText("%", textX, textY, owner.keypad.iconPaint);
				}
				else
				{
					DialerKeypad.drawLetters(primaryText, canvas, owner.keypad.lettersPaint,
						textX, textY, owner.textBounds);
				}
				textX += primaryWidth + dividerWidth;
			}
			if(secondaryWidth > 0)
			{
				owner.keypad.lettersPaint.setColor(lettersColor.getColorForState(getDrawableState(),
							lettersColor.getDefaultColor()));
				DialerKeypad.drawLetters(secondaryText, canvas, owner.keypad.lettersPaint,
						textX, textY, owner.textBounds);
			}
		}
	}
	
	@Override @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean onHoverEvent(MotionEvent event)
	{
		if(isTouchExplorationOn())
		{
			switch(event.getActionMasked())
			{
			// While the user explores, clicking is turned off. Lifting inside hitRect then gives
			// exactly one simulated tap before clicking is turned back on.
			case MotionEvent.ACTION_HOVER_ENTER:
				setClickable(false);
				break;
			case MotionEvent.ACTION_HOVER_EXIT:
				int x = (int) event.getX();
				int y = (int) event.getY();
				if(hitRect.contains(x, y))
				{
					simulateTap();
				}
				setClickable(true);
				break;
			}
		}
		return super.onHoverEvent(event);
	}

	@Override public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		hitRect.left = getPaddingLeft();
		hitRect.right = w - getPaddingRight();
		hitRect.top = getPaddingTop();
		hitRect.bottom = h - getPaddingBottom();
	}

	@Override public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = super.onTouchEvent(event);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			switch(event.getAction() & MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
				com.brarilia.phonebook.dialer.CompatHelper.cancelPendingTap(
						KeypadKeyView.this);
				break;
			}
		}
		return handled;
	}

	@Override @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public boolean performAccessibilityAction(int action, Bundle bundle)
	{
		// An accessibility click during touch exploration becomes a simulated tap and is consumed.
		if(isTouchExplorationOn() && action == AccessibilityNodeInfo.ACTION_CLICK)
		{
			simulateTap();
			return true;
		}
		return super.performAccessibilityAction(action, bundle);
	}

	@Override public boolean performClick()
	{
		if(isTouchExplorationOn())
		{
			// A click enters the key only under touch exploration; otherwise the press path
			// already did.
			owner.keypad.onKeyPressed(keyIndex);
		}
		return super.performClick();
	}

	@Override public void refreshDrawableState()
	{
		super.refreshDrawableState();
		boolean nowPressed = isPressed();
		// Catches press changes that are seen only through a drawable-state refresh.
		if(nowPressed != pressed)
		{
			setPressedState(nowPressed);
		}
		pressed = nowPressed;
	}
	
	@Override public void setPressed(boolean pressed)
	{
		super.setPressed(pressed);
		if(pressed != this.pressed)
		{
			setPressedState(pressed);
		}
		this.pressed = pressed;
	}
}
