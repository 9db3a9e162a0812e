/*
 * Fills views with contact photos, theme images, formatted numbers and looked-up addresses,
 * showing a result at once and starting a background job when the value is not ready yet. Each
 * view holds at most one job under the R.id.tag_job tag. Every method first cancels that job
 * through clearJob, so a reused view never receives a result meant for earlier data. The text
 * methods share TextBuilder's static buffers, so two calls must not overlap.
 */
package com.brarilia.phonebook.dialer;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilia.phonebook.DialActivity;
import com.brarilia.phonebook.R;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.ui.Theme;

public class ViewUpdater {

	/**
	 * Only an AsyncJob tag is cancelled and cleared; any other tag is left on the view.
	 */
	public static void clearJob(View view) {
	
		Object tag = view.getTag(R.id.tag_job);
		if (tag instanceof AsyncJob) {
			((AsyncJob) tag).cancel();
			view.setTag(R.id.tag_job, null);
		}
	}
	
	public static void setContactImage(ImageView iconView, Contact contact, Drawable randomIcon, Drawable grayIcon) {
	
		setContactImage(iconView, contact, randomIcon, grayIcon, false);
	}
	
	
	public static void setContactImage(ImageView iconView, Contact contact,
			Drawable randomIcon, Drawable grayIcon,boolean isThumbnail) {
	
		// A null contact shows the gray icon, and a contact without a photo shows randomIcon.
		clearJob(iconView);
		if (contact == null) {
			iconView.setImageDrawable(grayIcon);
		} else if (contact.hasPhoto()) {
			Drawable photo = isThumbnail ? contact.getPhotoThumbnail(true) : contact.getPhoto(true);
			if (photo == null) {
				// Show the placeholder while the photo loads in the background
				iconView.setImageDrawable(randomIcon);
				ContactPhotoJob job = new ContactPhotoJob(isThumbnail, contact, iconView);
				iconView.setTag(R.id.tag_job, job);
				job.start(AsyncJob.SMALL_JOB);
			} else {
				iconView.setImageDrawable(photo);
			}
		} else {
			iconView.setImageDrawable(randomIcon);
		}
	}
	
	
	public static void setImage(ImageView iconView, Theme theme) {
	
		// When the theme gives no drawable, the view is emptied and an ImagePhotoJob is started
		// and tagged on it.
		clearJob(iconView);
		Drawable drawable = theme.getDrawable(true);
		if (drawable != null) {
			iconView.setImageDrawable(drawable);
		} else {
			iconView.setImageDrawable(null);
			ImagePhotoJob job = new ImagePhotoJob(theme, iconView);
			job.start(AsyncJob.SMALL_JOB);
			iconView.setTag(R.id.tag_job, job);
		}
	}	

	
	
	
	
	public static void setHighlightedText(TextView textView, String raw, int matchIndex, int matchLength, int highlightColor, CharSequence label) {
		
		clearJob(textView);
		// A null from the formatter means formatted text is not available: the raw number is
		// highlighted now, and a HighlightTextJob gets the same label, match range and color.
		String converted = NumberDisplayFormatter.getInstance().format(raw, true);
		
		CharSequence result;
		// The shared builder is cleared first so text from the previous call does not carry over;
		// a label is followed by one space.
		TextBuilder.spannableBuilder.clear();
		if (!TextUtils.isEmpty(label)) {
			TextBuilder.spannableBuilder.append(label).append(' ');
		}
		
		if (converted != null) {
			result = DialActivity.highlightMatch(TextBuilder.spannableBuilder, raw, converted, matchIndex, matchLength,
					highlightColor);
			textView.setText(result);
		} else {
			result = DialActivity.highlightMatch(TextBuilder.spannableBuilder, raw, raw, matchIndex, matchLength,
					highlightColor);
			textView.setText(result);

			HighlightTextJob job = new HighlightTextJob(raw, textView, label, matchIndex, matchLength, highlightColor);
			textView.setTag(R.id.tag_job, job);
			job.start(AsyncJob.SMALL_JOB);
		}
	}
	
	
	public static void setTextWithPrefix(TextView textView, String raw, CharSequence label) {
	
		clearJob(textView);
		// Same pattern as setHighlightedText without highlighting: formatted text when available,
		// otherwise the raw text plus a TextJob.
		String converted = NumberDisplayFormatter.getInstance().format(raw, true);
		
		TextBuilder.stringBuilder.setLength(0);
		if (!TextUtils.isEmpty(label)) {
			TextBuilder.stringBuilder.append(label).append(' ');
		}

		if (converted != null) {
			TextBuilder.stringBuilder.append(converted);
			textView.setText(TextBuilder.stringBuilder);
		} else {
			textView.setText(TextBuilder.stringBuilder.append(raw));

			TextJob job = new TextJob(raw, textView, label);
			textView.setTag(R.id.tag_job, job);
			job.start(AsyncJob.SMALL_JOB);
		}
	}
	
	
	
	
	
	
	public static void setTextOrLookup(TextView addressView, String number,
			String defaultText, boolean displayOnNotFound) {
	
		clearJob(addressView);
		if (!GeocoderLookup.getInstance().isAvailable()) {
			addressView.setText(defaultText);
			return;
		}
		
		String address = null;
		// The synchronous lookup runs only when displayOnNotFound is set. Otherwise address stays
		// null, the work goes straight to the job, and the view keeps its old text.
		if (displayOnNotFound)
		address = GeocoderLookup.getInstance().lookupAddress(number, true, displayOnNotFound);
		
		// A non-empty address is shown, an empty one falls back to defaultText, and null starts a
		// LookupTextJob.
		if (address != null) {
			if (!TextUtils.isEmpty(address)) {
				addressView.setText(address);
			} else {
				addressView.setText(defaultText);
			}
		} else {
			if (displayOnNotFound){
				addressView.setText(defaultText);
			}
			LookupTextJob job = new LookupTextJob(number, displayOnNotFound, addressView, defaultText);
			addressView.setTag(R.id.tag_job, job);
			job.start(AsyncJob.SMALL_JOB);
		}	
	}
}
