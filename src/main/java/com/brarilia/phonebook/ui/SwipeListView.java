/*
 * Lets rows of a list be dragged sideways. A press is hit-tested in onInterceptTouchEvent, and the
 * gesture detector's scroll callbacks then claim the row through obtainItem once the drag is
 * mostly horizontal and move its SwipeItem. SwipeItems live in itemStates keyed by adapter
 * position, and drawChild hands any row with an entry to its item for offset drawing. Lift or
 * cancel ends the swipe through resetSwipe; adapter changes or replacement clear everything
 * through resetAll.
 */
package com.brarilia.phonebook.ui;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * A list view that handles swipe gestures on its items.
 */
public class SwipeListView extends BaseListView
{
	private final GestureDetector gestureDetector;
	boolean scrolling;

	/**
	 * -1 means no row is waiting to start a swipe; set on a press over an enabled row that has no
	 * swipe state.
	 */
	int pendingPosition = -1;
	float swipeDeltaX, swipeDeltaY;
	SwipeItem swipingItem;

	/**
	 * Maps adapter position to SwipeItem; an entry exists from an accepted onSwipeBegin until that
	 * item's dismiss.
	 */
	final SparseArray itemStates = new SparseArray();

	private ListAdapter adapter;
	private final DataSetObserver dataObserver;
	private final AbsListView.OnScrollListener scrollListener = new ScrollListenerProxy(this);
	OnSwipeListener swipeListener;
	AbsListView.OnScrollListener userScrollListener;

	/**
	 * 72 dp in pixels by the system display metrics, never below 1; offsets past it count as a
	 * completed swipe.
	 */
	static final int swipeThreshold = Math.max(1,Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,72.f,Resources.getSystem().getDisplayMetrics())));

	final Handler handler = new Handler(Looper.getMainLooper());

	public SwipeListView(Context context)
	{
		super(context);
		super.setOnScrollListener(scrollListener);
		gestureDetector = new GestureDetector(getContext(),new SwipeGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
		gestureDetector.setOnDoubleTapListener(null);
		dataObserver = new AdapterDataObserver(this);
	}

	public SwipeListView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		super.setOnScrollListener(scrollListener);
		gestureDetector = new GestureDetector(getContext(),new SwipeGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
		gestureDetector.setOnDoubleTapListener(null);
		dataObserver = new AdapterDataObserver(this);
	}

	public SwipeListView(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
		super.setOnScrollListener(scrollListener);
		gestureDetector = new GestureDetector(getContext(),new SwipeGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
		gestureDetector.setOnDoubleTapListener(null);
		dataObserver = new AdapterDataObserver(this);
	}

	/** Obtains a SwipeItem for the specified position. */
	SwipeItem obtainItem(int position)
	{
		// Returns null for a negative position, with no swipe listener, when the position already
		// has an item, or when onSwipeBegin returns false; only an accepted new item is stored.
		SwipeItem swipeItem = null;
		if (position >= 0 && swipeListener != null)
		{
			SwipeItem existing = (SwipeItem)itemStates.get(position);
			if (existing == null)
			{
				swipeItem = new SwipeItem(this,position);
				if (!swipeListener.onSwipeBegin(SwipeListView.this,position,swipeItem))
				{
					swipeItem = null;
				}
				else
				{
					itemStates.put(position,swipeItem);
				}
			}
		}
		return swipeItem;
	}

	/** Resets the swipe state. */
	void resetSwipe(boolean fCanceled)
	{
		swipeDeltaX = 0;
		swipeDeltaY = 0;
		if (swipingItem != null)
		{
			// animateDismiss returns the item to rest when canceled or short of the threshold, and
			// otherwise opens it.
			swipingItem.animateDismiss(fCanceled);
			swipingItem = null;
		}
		pendingPosition = -1;
	}

	/** Centers and scales the specified drawable within the given bounds. */
	static void centerDrawable(final Drawable drawable,int left,int top,int right,int bottom)
	{
		// Example: a 96x48 drawable in 72x60 bounds at (0,0) scales to 72x36 (48*72/96) and is
		// centered to (0,12,72,48); a drawable smaller than the bounds keeps its size.
		int width = drawable.getIntrinsicWidth(),height = drawable.getIntrinsicHeight();
		int bWidth = right - left,bHeight = bottom - top;
		if (width > bWidth)
		{
			height = height * bWidth / width;
			width = bWidth;
		}
		if (height > bHeight)
		{
			width = width * bHeight / height;
			height = bHeight;
		}
		bWidth = (right - left - width) / 2 + left;
		bHeight = (bottom - top - height) / 2 + top;
		drawable.setBounds(bWidth,bHeight,width + bWidth,height + bHeight);
	}

	final void resetAll()
	{
		// Items are copied out first because each dismiss deletes its entry from itemStates, which
		// would shift indexes in a direct loop.
		final SwipeItem[] items = new SwipeItem[itemStates.size()];
		for (int i = 0;i < itemStates.size();i++)
		{
			items[i] = (SwipeItem)itemStates.valueAt(i);
		}
		for (SwipeItem item : items)
		{
			item.dismiss();
		}
		swipeDeltaX = swipeDeltaY = 0;
		pendingPosition = -1;
		swipingItem = null;
	}

	@Override
	protected boolean drawChild(Canvas canvas,View child,long drawingTime)
	{
		// Items are keyed by adapter position, so the child index is shifted by the first visible
		// position.
		final int position = indexOfChild(child) + getFirstVisiblePosition();
		final SwipeItem item = (SwipeItem)itemStates.get(position);
		return item == null ? super.drawChild(canvas,child,drawingTime) : item.drawItem(canvas,child,drawingTime);
	}

	public OnSwipeListener getOnSwipeListener()
	{
		return swipeListener;
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu)
	{
		resetSwipe(true);
		super.onCreateContextMenu(menu);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		gestureDetector.onTouchEvent(event);
		boolean fResult;
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
			{
				resetSwipe(true);
				fResult = false;
				// Hit-tests at the horizontal middle of the content area, so only the touch's y
				// picks the row.
				final int position = pointToPosition((getWidth() - getPaddingLeft() - getPaddingRight()) / 2 +
							getPaddingLeft(),(int)event.getY());
				if (position >= 0)
				{
					final ListAdapter adapter = getAdapter();
					if (adapter != null && position < adapter.getCount() && adapter.isEnabled(position))
					{
						final SwipeItem item = (SwipeItem)itemStates.get(position);
						if (item != null)
						{
							if (item.claimTouch())
							{
								// Seeding with the negated offset lets the gesture listener's
								// moveBy(-swipeDeltaX) continue from where the item sits; offset
								// 100 dragged 30 px right gives swipeDeltaX -130 and moveBy(130).
								swipeDeltaX = -item.offset;
								swipingItem = item;
								fResult = true;
								final ViewParent parent = getParent();
								if (parent != null)
								{
									parent.requestDisallowInterceptTouchEvent(true);
								}
							}
						}
						else
						{
							pendingPosition = position;
						}
					}
				}
				if (!fResult) fResult = super.onInterceptTouchEvent(event);
				break;
			}

			default:
				// Once a swipe owns the gesture, all later events are intercepted away from the
				// list's children.
				fResult = swipingItem != null || super.onInterceptTouchEvent(event);
				break;
		}
		return fResult;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		gestureDetector.onTouchEvent(event);
		final boolean fResult;
		if (swipingItem != null)
		{
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_UP:
					// Lift finishes the swipe, opening the row if past the threshold; cancel
					// returns it to rest.
					resetSwipe(false);
					break;

				case MotionEvent.ACTION_CANCEL:
					resetSwipe(true);
					break;
			}
			fResult = true;
		}
		else
		{
			fResult = super.onTouchEvent(event);
		}
		return fResult;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept)
	{
		// Another view taking over the gesture cancels any swipe.
		if (disallowIntercept) resetSwipe(true);
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(dataObserver);
		if (adapter != null) adapter.registerDataSetObserver(dataObserver);
		// A different adapter drops all swipe state; setting the same adapter again keeps it.
		if (this.adapter != adapter) resetAll();
		this.adapter = adapter;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener)
	{
		// The caller's listener is kept aside and fed by the proxy, which stays installed to track
		// scrolling.
		userScrollListener = onScrollListener;
		super.setOnScrollListener(scrollListener);
	}

	public void setOnSwipeListener(OnSwipeListener swipeListener)
	{
		this.swipeListener = swipeListener;
	}

	/** Delegates to the superclass drawChild(). */
	boolean superDrawChild(Canvas canvas,View child,long drawingTime)
	{
		return super.drawChild(canvas,child,drawingTime);
	}

	/** Delegates to the superclass onTouchEvent(). */
	boolean superOnTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}
}
