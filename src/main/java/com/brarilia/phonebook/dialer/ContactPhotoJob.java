/*
 * Loads a contact's photo off the main thread, then on the main thread compares the view's tag_job
 * tag with itself before showing the drawable. A view rebound to another contact in the meantime
 * therefore never gets a stale photo.
 */
package com.brarilia.phonebook.dialer;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.sort.Contact;

/**
 * Loads a contact's photo in the background and shows it if the view still waits for this job.
 */
class ContactPhotoJob extends AsyncJob {

    final boolean isThumbnail;
    final Contact contact;
    final ImageView view;

    ContactPhotoJob(boolean isThumbnail, Contact contact, ImageView view) {
        this.isThumbnail = isThumbnail;
        this.contact = contact;
        this.view = view;
    }

    @Override
    protected Object doInBackground() {
        // isThumbnail picks the small photo over the full one.
        return isThumbnail ? contact.getPhotoThumbnail(false) : contact.getPhoto(false);
    }

    @Override
    protected void onResult(Object result) {
        if (view.getTag(R.id.tag_job) != this)
            return;
        // The tag is cleared even when no photo came back, so the view no longer counts as waiting
        // for this job.
        view.setTag(R.id.tag_job, null);
        // With no photo, the view keeps whatever image it already had.
        if (result != null)
            view.setImageDrawable((Drawable) result);
    }
}
