package com.brarilia.phonebook.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A contact photo: the image, clipped to an oval when asked, with a foreground overlay on top and
 * a flag (the star of a favourite) in the top left corner.
 */
public class ContactPhoto extends ImageView
{
	private boolean oval;
	private Drawable foreground, topLeftFlag;
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public ContactPhoto(Context context)
	{
		super(context);
	}

	public ContactPhoto(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOval(boolean oval)
	{
		if(this.oval != oval)
		{
			this.oval = oval;
			invalidate();
		}
	}

	/** Drawn over the photo; View's own foreground exists only from API 23. */
	@Override
	public void setForeground(Drawable foreground)
	{
		this.foreground = foreground;
		if(foreground != null && foreground.isStateful()) foreground.setState(getDrawableState());
		invalidate();
	}

	public void setTopLeftFlag(Drawable flag)
	{
		topLeftFlag = flag;
		invalidate();
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		if(foreground != null && foreground.isStateful()) foreground.setState(getDrawableState());
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(oval)
		{
			canvas.save();
			bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			clip.reset();
			clip.addOval(bounds, Path.Direction.CW);
			canvas.clipPath(clip);
			super.onDraw(canvas);
			canvas.restore();
		}
		else
		{
			super.onDraw(canvas);
		}
		if(foreground != null)
		{
			foreground.setBounds(0, 0, getWidth(), getHeight());
			foreground.draw(canvas);
		}
		if(topLeftFlag != null)
		{
			topLeftFlag.setBounds(0, 0, topLeftFlag.getIntrinsicWidth(), topLeftFlag.getIntrinsicHeight());
			topLeftFlag.draw(canvas);
		}
	}
}
