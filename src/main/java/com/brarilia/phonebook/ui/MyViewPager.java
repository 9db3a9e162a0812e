/*
 * Lays its children out side by side, each page one pager width to the right of the last, and
 * shows a page by scrolling the pager itself to index times width. setAdapter reuses restored
 * fragments or adds new ones, using the pager's id both in their tags and as their container.
 * Touch handling claims mostly horizontal drags past the touch slop and follows the finger. On
 * release it settles on a page chosen by fling velocity or nearest position, animated by a
 * Scroller that computeScroll steps. scrollToItem changes currentItem and each fragment's menu
 * visibility together.
 */
package com.brarilia.phonebook.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, one screen wide each, that the user can swipe between (unless swiping is
 * turned off). Every page is a fragment from the adapter, added once with the pager as its
 * container, so each page's root view is a direct child of the pager. Only the current page's
 * fragment shows its menu items.
 */
public class MyViewPager extends ViewGroup
{
	/** Gives the pager its pages. */
	public abstract static class Adapter
	{
		final FragmentManager fragmentManager;

		public Adapter(FragmentManager fragmentManager)
		{
			this.fragmentManager = fragmentManager;
		}

		public abstract int getCount();

		public abstract Fragment getItem(int position);
	}

	/** Told when another page becomes the current one. */
	public interface OnPageChangeListener
	{
		void onPageSelected(int position);
	}

	private Adapter adapter;
	/**
	 * Indexed by page position and empty until setAdapter, so before then setCurrentItem does
	 * nothing and touches pass through.
	 */
	private Fragment[] pages = new Fragment[0];
	private OnPageChangeListener listener;
	/**
	 * Index of the page scrolled to or being settled on; it starts at 0 and changes before a
	 * smooth scroll ends.
	 */
	private int currentItem;
	private boolean allowSwiping = true;
	/**
	 * True once a horizontal drag is claimed, by interception or by a down reaching onTouchEvent,
	 * until up or cancel.
	 */
	private boolean dragging;
	/**
	 * downX and downY hold where the gesture began; lastX holds the x last turned into scrolling.
	 */
	private float downX, downY, lastX;
	private VelocityTracker velocityTracker;
	private final Scroller scroller;
	private final int touchSlop, minFlingVelocity;

	public MyViewPager(Context context)
	{
		this(context, null);
	}

	public MyViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
	}

	/**
	 * Adds the adapter's fragments to the pager. Fragments that the fragment manager restored
	 * after a recreation are found by their tag and kept.
	 */
	public void setAdapter(Adapter adapter)
	{
		this.adapter = adapter;
		FragmentManager fm = adapter.fragmentManager;
		FragmentTransaction ft = null;
		pages = new Fragment[adapter.getCount()];
		for(int i = 0; i < pages.length; i++)
		{
			// The tag joins the pager id and the position, so a fragment restored after a recreate
			// is found again rather than added a second time.
			String tag = "pager:" + getId() + ":" + i;
			pages[i] = fm.findFragmentByTag(tag);
			if(pages[i] == null)
			{
				pages[i] = adapter.getItem(i);
				// One transaction is opened only when some page is missing, and it is committed
				// once after the loop.
				if(ft == null) ft = fm.beginTransaction();
				ft.add(getId(), pages[i], tag);
			}
			// Only the page at currentItem shows its menu items.
			pages[i].setMenuVisibility(i == currentItem);
		}
		// The commit is allowed even after state has been saved; an add made then is not part of
		// the saved state.
		if(ft != null) ft.commitAllowingStateLoss();
		requestLayout();
	}

	/** Every page is created at once and kept, so any limit is met. */
	public void setOffscreenPageLimit(int limit)
	{
	}

	public void setOnPageChangeListener(OnPageChangeListener listener)
	{
		this.listener = listener;
	}

	public void setAllowSwiping(boolean allow)
	{
		allowSwiping = allow;
	}

	public int getCurrentItem()
	{
		return currentItem;
	}

	public void setCurrentItem(int item)
	{
		// Out-of-range items are ignored, and so is every call made before setAdapter.
		if(item < 0 || item >= pages.length) return;
		// Before the first layout the width is 0, so the move is immediate; onLayout then scrolls
		// to currentItem times the real width.
		scrollToItem(item, getWidth() > 0);
	}

	private void scrollToItem(int item, boolean smooth)
	{
		// Distance from the current scroll to the target page's left edge; e.g. width 1080, scroll
		// 1300 and item 2 give dx = 860.
		int dx = item * getWidth() - getScrollX();
		// A running animation is stopped first so its next frame does not pull toward the old
		// target.
		scroller.abortAnimation();
		if(smooth && dx != 0)
		{
			scroller.startScroll(getScrollX(), 0, dx, 0, 250);
			invalidate();
		}
		else
		{
			scrollTo(item * getWidth(), 0);
		}
		// The listener hears only real changes, and currentItem is updated before the animation
		// ends.
		if(item != currentItem)
		{
			pages[currentItem].setMenuVisibility(false);
			pages[item].setMenuVisibility(true);
			currentItem = item;
			if(listener != null) listener.onPageSelected(item);
		}
	}

	@Override
	public void computeScroll()
	{
		// Each frame after invalidate moves the scroll one step and asks for the next frame until
		// the Scroller reports the end.
		if(scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), 0);
			invalidate();
		}
	}

	/** The page a child view belongs to, or -1. */
	private int pageOf(View child)
	{
		for(int i = 0; i < pages.length; i++)
		{
			if(pages[i] != null && pages[i].getView() == child) return i;
		}
		return -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The pager takes the size its parent offers, and every child is measured exactly to that
		// size minus the padding.
		int width = getDefaultSize(0, widthMeasureSpec), height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		for(int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = r - l;
		for(int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			// A child that is not a page's root view falls back to position 0.
			int page = Math.max(0, pageOf(child));
			// Page i starts at i times the pager width; e.g. width 1080 puts page 2 at x = 2160
			// plus the left padding.
			int left = page * width + getPaddingLeft();
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
		}
		// A running animation keeps control of the scroll; otherwise the scroll snaps to
		// currentItem, so a size change keeps the same page in view.
		if(!scroller.isFinished()) return;
		scrollTo(currentItem * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// With swiping off or fewer than two pages, touches go to the children.
		if(!allowSwiping || pages.length < 2) return false;
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(event.getX() - downX), dy = Math.abs(event.getY() - downY);
			// A drag is claimed only past the touch slop and when its horizontal motion is more
			// than twice the vertical; e.g. 30 px across and 20 px down is not claimed. Resetting
			// lastX starts the scroll from here, and ancestors are told not to take the gesture.
			if(dx > touchSlop && dx > dy * 2)
			{
				dragging = true;
				lastX = event.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		// Returning true takes the rest of the gesture from the children, so onTouchEvent receives
		// the moves.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!allowSwiping || pages.length < 2) return false;
		// One VelocityTracker lasts from the first event until up or cancel, when it is recycled.
		if(velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			downX = lastX = event.getX();
			// A down that reaches here was taken by no child, so the pager owns the drag from the
			// start.
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if(dragging)
			{
				int max = (pages.length - 1) * getWidth();
				// The scroll moves against the finger and is clamped to the first and last page;
				// e.g. three pages 1080 wide allow 0 to 2160.
				int x = Math.max(0, Math.min(max, getScrollX() + (int)(lastX - event.getX())));
				scrollTo(x, 0);
				lastX = event.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 1000 gives pixels per second, the unit of the scaled minimum fling velocity.
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			int item = currentItem;
			int width = Math.max(1, getWidth());
			// A fast enough release goes one page over: a leftward fling (negative velocity) goes
			// to the next page, a rightward one to the previous page. A cancel never counts as a
			// fling.
			if(Math.abs(velocity) > minFlingVelocity && event.getActionMasked() == MotionEvent.ACTION_UP)
			{
				item = velocity < 0 ? currentItem + 1 : currentItem - 1;
			}
			else
			{
				// Otherwise the nearest page wins, since adding half a width rounds; e.g. width
				// 1080 and scroll 1700 give (1700 + 540) / 1080 = 2.
				item = (getScrollX() + width / 2) / width;
			}
			// A fling past either end is clamped back to a real page.
			item = Math.max(0, Math.min(pages.length - 1, item));
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			scrollToItem(item, true);
			break;
		}
		// Every event is consumed while swiping is possible.
		return true;
	}
}
