/*
 * Drives an overflow button. A click opens a PopupMenu that is filled by the activity's own
 * options-menu callbacks, or opens the activity's options menu on platforms without PopupMenu. On
 * each press, OverflowTouchListener calls prepareMenu, which clears the popup and rebuilds it
 * through onCreatePanelMenu and onPreparePanel, so onClick only has to show it when it has items.
 * Item clicks go back to the activity through OverflowMenuItemClickListener.
 */
package com.brarilia.phonebook.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.PopupMenu;

import com.brarilia.phonebook.TheApp;

public class OverflowMenu implements View.OnClickListener
{
	final Activity activity;
	private PopupMenu popupMenu;	
	public static boolean hasPermanentMenu;
	
	/**
	 * Before Honeycomb a device is taken to have a menu key, from Honeycomb up to Ice Cream
	 * Sandwich it is taken not to, and on later versions the device's ViewConfiguration is asked.
	 */
	static
	{
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
    	{
    		hasPermanentMenu = true;
    	}
    	else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    	{
    		hasPermanentMenu = false;
    	}
    	else
    	{
    		hasPermanentMenu = ViewConfiguration.get(TheApp.appContext).hasPermanentMenuKey();
    	}	
	}
	
	private final View anchor;
	
	public OverflowMenu(Activity activity, View anchor) {
		this.activity = activity;
		this.anchor = anchor;
		anchor.setOnClickListener(this);
		
		// Below Honeycomb popupMenu stays null: showMenu, refreshMenu and onClick then fall back
		// to the activity's options menu, and prepareMenu returns false.
		if (!isSupported()) return;
		
		this.popupMenu = new PopupMenu(activity, anchor);
		this.popupMenu.setOnMenuItemClickListener(new OverflowMenuItemClickListener(this));
		View.OnTouchListener listener = null;
		
		// Drag-to-open is wired only from KitKat on; on earlier versions the touch listener gets
		// no delegate.
		if( android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT )
			listener = popupMenu.getDragToOpenListener();
		anchor.setOnTouchListener(new OverflowTouchListener(this, listener));
	}

	public static boolean isSupported()
    {
    	return android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB;    	
    }

	/**
	 * Returns false and leaves the menu empty when either activity callback declines, and also
	 * returns false when the callbacks build no items.
	 */
	final boolean prepareMenu() {
		if (popupMenu == null) return false;
		refreshMenu();
		boolean result = true;
		if (!activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, popupMenu.getMenu())) {
			popupMenu.getMenu().clear();
			result = false;
		} else if (!activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, popupMenu.getMenu())) {
			popupMenu.getMenu().clear();
			result = false;
		} else if (popupMenu.getMenu().size() <= 0) {
			result = false;
		}
		return result;		
	}

	public void showMenu()
    {
    	if( popupMenu==null )
    	{
    		activity.openOptionsMenu();
    	}
    	else
    	{
    		if (prepareMenu()) {
    			popupMenu.show();
    		}
    	}
    }
    
    public void refreshMenu()
    {
    	if( popupMenu==null )
    	{
    		activity.invalidateOptionsMenu();
    	}
    	else
    	{
    		popupMenu.getMenu().clear();
    	}
    }

	@Override
	public void onClick(View v) {

    	if( popupMenu==null )
    	{
    		activity.openOptionsMenu();
    	}
    	else {
    		if (popupMenu.getMenu().size() > 0) {
    			popupMenu.show();
    		}
    	}
	}
}
