/*
 * Sizes and places the keypad's back panel, holds the feedback settings and paints for the keys,
 * and turns key events and drags into calls on the KeypadTouchListener. KeypadController is
 * created over backView and refreshed along with the settings. onKeyPressed and onKeyReleased pass
 * key events on to the listener. onMeasure sizes the panel from the two percentages on every pass,
 * setPosition changes its gravity, and show, hide and each layout tell the SwipeCallback. Touches
 * reach trackSwipe through both onInterceptTouchEvent and onTouchEvent.
 */
package com.brarilia.phonebook.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.TonePlayer;

/**
 * The dialer's keypad: twelve keys on a back panel that takes a share of the width (placed right,
 * center or left) and a share of 240dp as height. Key presses and swipes go to the event
 * listener.
 */
public class DialerKeypad extends FrameLayout
{
	/**
	 * Twelve key characters, 1 to 9 and then star, 0 and hash; the arrays below have one entry per
	 * character.
	 */
	public static final char[] keyChars = "123456789*0#".toCharArray();
	/** The key each key's long press stands for. */
	static final char[] longPressKeys = keyChars;
	// One theme key per key; the built-in theme answers them all.
	static final String[] backgroundNames = fill("btn_keypad");
	/**
	 * Like backgroundNames, sized by keyChars.length at class initialization, which works because
	 * keyChars is declared above them and static fields initialize in text order.
	 */
	static final String[] symbolColors = fill("keypad_symbol_text");
	static final String[] letterColors = fill("keypad_letter_text");
	static final String[] altLetterColors = fill("keypad_alt_letter_text");
	static final String[] letterBackgroundNames = fill("keypad_letters_bg");

	/**
	 * Long presses of the keys: an event listener that also implements this is asked which keys
	 * have a long-press action and told of their long presses.
	 */
	public interface LongPressHandler
	{
		boolean hasLongPressAction(char key);
		boolean onLongPress(char key);
	}

	/**
	 * Set from the settings by refresh; false and 0 until then.
	 */
	boolean vibrateOnPress, toneOnPress;
	int vibrateDuration;
	TonePlayer feedback;
	LongPressHandler longPressHandler;
	/**
	 * Empty until refresh reads the T9 language.
	 */
	String alphabetName = "";
	boolean showDefaultLetters = true;
	boolean horizontalLayout;
	/** Star and hash have no letters, so they show the symbol alone. */
	boolean plainStarAndHash = true;
	boolean hideVoicemailIcon;
	/**
	 * Text sizes and the icon typeface are set in refresh.
	 */
	final Paint symbolPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint lettersPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final LinearLayout backView;
	private final KeypadController controller;
	private KeypadTouchListener eventListener;
	private SwipeCallback positionCallback;
	/**
	 * Percentages applied in onMeasure: 100 and 100 mean full width and the full 240dp.
	 */
	private int widthPercent = getDefaultWidthPercent(), heightPercent = getDefaultHeightPercent();
	/**
	 * 0 right, 1 center, 2 left; 0 matches the gravity the constructor gives backView.
	 */
	private int position;
	/**
	 * -1 until the first press, so onKeyReleased sends no onKeyUp before any key has gone down.
	 */
	private int lastKey = -1;
	private float downX, downY;
	private boolean swiping;
	/**
	 * Scaled to the screen density; a drag must exceed three of these to count as a swipe.
	 */
	private final int touchSlop;

	public DialerKeypad(Context context)
	{
		this(context, null);
	}

	public DialerKeypad(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		backView = new LinearLayout(context);
		backView.setOrientation(LinearLayout.VERTICAL);
		// Added at 0x0; onMeasure sets its real size on every measure pass.
		addView(backView, new FrameLayout.LayoutParams(0, 0, Gravity.RIGHT | Gravity.BOTTOM));
		controller = new KeypadController(this, context, backView);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private static String[] fill(String name)
	{
		String[] names = new String[keyChars.length];
		java.util.Arrays.fill(names, name);
		return names;
	}

	/** Keypad width as a percentage of the screen width. */
	public static int getDefaultWidthPercent()
	{
		return 100;
	}

	/** Keypad height as a percentage of 240dp. */
	public static int getDefaultHeightPercent()
	{
		return 100;
	}

	static void measureLetters(String letters, Paint paint, Rect bounds)
	{
		paint.getTextBounds(letters, 0, letters.length(), bounds);
	}

	static void drawLetters(String letters, Canvas canvas, Paint paint, int x, int y, Rect bounds)
	{
		canvas.drawText(letters, x, y, paint);
	}

	/** Reads the keypad settings and applies the current theme to the keys. */
	public void refresh()
	{
		AppSettings settings = AppSettings.getInstance();
		vibrateOnPress = settings.isHapticFeedback();
		vibrateDuration = settings.getHapticFeedbackStrength();
		toneOnPress = settings.isTouchTones();
		alphabetName = settings.getT9Lang();
		showDefaultLetters = settings.isDisplayBasicLetters();
		horizontalLayout = settings.isLetterRight();
		// Setting -1 is small, 0 normal, 1 large and 2 extra large.
		float scale = 1 + 0.15f * settings.getDialpadTextSize();
		symbolPaint.setTextSize(sp(30) * scale);
		lettersPaint.setTextSize(sp(12) * scale);
		iconPaint.setTextSize(sp(12) * scale);
		// The voicemail glyph on key 1 comes from this font; without it key 1 shows letters.
		iconPaint.setTypeface(TheApp.voicemailTypeface);
		// Called last, once all fields and paints hold the new settings.
		controller.refresh();
	}

	private float sp(float value)
	{
		// Uses the current display metrics, so text follows the user's font scale.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	public void setFeedback(TonePlayer feedback)
	{
		this.feedback = feedback;
	}

	public void setOnEventListener(KeypadTouchListener listener)
	{
		eventListener = listener;
		// Each new listener replaces the long-press handler, and a null listener clears it.
		longPressHandler = listener instanceof LongPressHandler ? (LongPressHandler)listener : null;
	}

	public void setOnPositionChanged(SwipeCallback callback)
	{
		positionCallback = callback;
	}

	/** The panel that holds the keys. */
	public View getBackView()
	{
		return backView;
	}

	void onKeyPressed(int keyIndex)
	{
		// Kept so that onKeyUp can report a key after it is released.
		lastKey = keyIndex;
		if(eventListener != null) eventListener.onKeyDown(keyIndex);
	}

	void onKeyReleased()
	{
		// The tone stops only when the controller reports no pressed keys; onKeyUp gets the most
		// recently pressed key.
		if(toneOnPress && controller.pressedKeys == 0 && feedback != null) feedback.stopToneDelayed();
		if(eventListener != null && lastKey >= 0) eventListener.onKeyUp(lastKey);
	}

	public void setDimensions(int widthPercent, int heightPercent)
	{
		this.widthPercent = widthPercent;
		this.heightPercent = heightPercent;
		// Triggers onMeasure, which applies the new percentages to backView.
		requestLayout();
	}

	/** 0 right, 1 center, 2 left. */
	public void setPosition(int position, boolean animate)
	{
		// Read before the gravity change, so the animation can start from where the panel was.
		int oldLeft = backView.getLeft();
		this.position = position;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)backView.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | (position == 1 ? Gravity.CENTER_HORIZONTAL : position == 2 ? Gravity.LEFT : Gravity.RIGHT);
		backView.setLayoutParams(lp);
		// No animation before the first layout, when the old position means nothing.
		if(animate && getWidth() > 0)
		{
			// Predicts the new left edge: a width of 1000 with an 800px keypad gives 200 for
			// right, 100 for center and 0 for left.
			int newLeft = position == 1 ? (getWidth() - getCurrentWidthPixel()) / 2 : position == 2 ? 0 : getWidth() - getCurrentWidthPixel();
			if(newLeft != oldLeft)
			{
				// Starts at the old place and slides to the new one: right to left gives oldLeft
				// 200 and newLeft 0, so the panel begins 200px right of its new spot and moves
				// there in 300ms.
				TranslateAnimation ani = new TranslateAnimation(oldLeft - newLeft, 0, 0, 0);
				ani.setDuration(300);
				backView.startAnimation(ani);
			}
		}
	}

	public int getPosition()
	{
		return position;
	}

	/** The keypad's width in pixels, also before the first layout. */
	public int getCurrentWidthPixel()
	{
		// Before layout, the screen width stands in for the view width; e.g. 1080 at 80% gives
		// 864.
		int full = getWidth() > 0 ? getWidth() - getPaddingLeft() - getPaddingRight() : getResources().getDisplayMetrics().widthPixels;
		return full * widthPercent / 100;
	}

	public void show(boolean animate)
	{
		// A call on an already visible keypad does nothing, not even the callback.
		if(getVisibility() == View.VISIBLE) return;
		setVisibility(View.VISIBLE);
		// slide(1, 0) starts one of its own heights lower and rises into place.
		if(animate) startAnimation(slide(1, 0));
		if(positionCallback != null) positionCallback.updatePosition();
	}

	public void hide(boolean animate)
	{
		if(getVisibility() != View.VISIBLE) return;
		// Started before the view goes, so the parent draws it sliding out.
		if(animate) startAnimation(slide(0, 1));
		setVisibility(View.GONE);
		if(positionCallback != null) positionCallback.updatePosition();
	}

	private Animation slide(float from, float to)
	{
		Animation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
		ani.setDuration(200);
		return ani;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)backView.getLayoutParams();
		// Set before super.onMeasure so FrameLayout measures backView at this size: 1080px wide
		// with no padding at 50% gives 540.
		lp.width = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()) * widthPercent / 100;
		// 240dp at density 2 is 480px; heightPercent 75 then gives 360px.
		lp.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources().getDisplayMetrics()) * heightPercent / 100);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Every layout, including those that setDimensions or setPosition cause, tells the
		// callback to update.
		if(positionCallback != null) positionCallback.updatePosition();
	}

	/**
	 * A drag past three touch slops that the listener accepts becomes a swipe of the keypad, taken
	 * from the key under the finger; on lift the listener gets its speed in pixels per second.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		trackSwipe(event);
		// Once swiping is set, the rest of the gesture goes to onTouchEvent, and the key under the
		// finger gets ACTION_CANCEL, as ViewGroup does for intercepted events.
		return swiping;
	}

	/** Touches beside the keys fall through to the views below. */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only the down event is tested, against the left, right and top edges of the panel.
		if(event.getActionMasked() == MotionEvent.ACTION_DOWN && (event.getX() < backView.getLeft()
				|| event.getX() >= backView.getRight() || event.getY() < backView.getTop()))
		{
			return false;
		}
		trackSwipe(event);
		// Returns true after the super call, so the rest of the gesture stays with this view.
		super.onTouchEvent(event);
		return true;
	}

	private void trackSwipe(MotionEvent event)
	{
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// With touchSlop 24 the drag must pass 72px; a swipe the listener refuses is offered
			// again on each later move.
			if(!swiping && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop * 3
					&& eventListener != null && eventListener.onSwipeStart(downX))
			{
				swiping = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if(swiping)
			{
				swiping = false;
				// At least 1ms, so the division never divides by zero; 300px in 150ms gives 2000
				// pixels per second.
				long time = Math.max(1, event.getEventTime() - event.getDownTime());
				eventListener.onSwipe((event.getX() - downX) * 1000 / time, (event.getY() - downY) * 1000 / time);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture ends the swipe without calling onSwipe.
			swiping = false;
			break;
		}
	}
}
