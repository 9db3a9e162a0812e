/*
 * Renders each CallAppTarget in VoipSelectDialog's list as one row with the app icon and label,
 * hiding the second and third text lines of the row layout.
 */
package com.brarilia.phonebook.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.dialer.CallAppTarget;

import java.util.List;

class VoipSelectAdapter extends ArrayAdapter
{
	final VoipSelectDialog self;
	
	VoipSelectAdapter(VoipSelectDialog self, Context context, int resource, List objects)
	{
		super(context, resource, objects);
		this.self=self;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows are reused as they are, so every piece of row state below is set again for
		// each position.
		if (convertView == null)
			convertView = View.inflate(getContext(), R.layout.voip_select_item, null);
		ImageView icon = convertView.findViewById(R.id.icon);
		TextView line1 = convertView.findViewById(R.id.text1);
		View line2 = convertView.findViewById(R.id.text2);
		View line3 = convertView.findViewById(R.id.text3);
		line2.setVisibility(View.GONE);
		line3.setVisibility(View.GONE);
		CallAppTarget item = (CallAppTarget)getItem(position);
		Drawable appIcon = item.getIcon();
		// A target without an icon both clears and hides the image, so a recycled row never shows
		// another app's icon.
		if (appIcon == null)
		{
			icon.setImageDrawable(null);
			icon.setVisibility(View.GONE);
		}
		else
		{
			icon.setVisibility(View.VISIBLE);
			icon.setImageDrawable(appIcon);
		}
		line1.setText(item.getLabel());
		return convertView;
	}
}
