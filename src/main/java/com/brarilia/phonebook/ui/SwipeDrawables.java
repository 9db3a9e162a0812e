package com.brarilia.phonebook.ui;

import android.graphics.drawable.Drawable;

/** Holds information about the drawables to display when swiping an item.
*/
public class SwipeDrawables
{
	/** A drawable rendered in the space revealed on the left of the item when it is swiped to the right. */
	public Drawable leftBackground;
	/** A drawable rendered in the space revealed on the right of the item when it is swiped to the left. */
	public Drawable rightBackground;
	/** A drawable rendered behind the item, covering its bounds and the revealed space. */
	public Drawable background;
}
