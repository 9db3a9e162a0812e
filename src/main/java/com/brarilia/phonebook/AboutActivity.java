/*
 * Shows the about screen and wires its three tappable views to their own listeners. The app page
 * and publisher rows each get a dedicated listener. The OK button's listener works with the static
 * handleClick, which finishes the activity and so returns to whatever screen started it.
 */
package com.brarilia.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarilia.phonebook.dialer.ActivityThemer;

/**
 * The about screen: the app's name, its store page, the publisher's other apps, and
 * a button that closes the screen.
 */
public class AboutActivity extends Activity
{
	/**
	 * Static entry point: the explicit Intent names this class, so any Context can open the
	 * screen.
	 */
	public static void start(Context context)
	{
		context.startActivity(new Intent(context, AboutActivity.class));
	}

	static void handleClick(AboutActivity activity)
	{
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView, so the layout is inflated with it.
		ActivityThemer.applyTheme(this);
		setContentView(R.layout.about);
		findViewById(R.id.app_page).setOnClickListener(new AboutAppInfoListener(this));
		findViewById(R.id.publisher).setOnClickListener(new AboutPublisherListener(this));
		findViewById(R.id.ok).setOnClickListener(new AboutActivityClickListener(this));
	}
}
