/*
 * Loads a theme's preview drawable on a worker thread and shows it only while the view's tag_job
 * tag still names this job.
 */
package com.brarilia.phonebook.dialer;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.ui.Theme;

/**
 * Loads a theme's preview image in the background and shows it if the view still waits for this
 * job.
 */
class ImagePhotoJob extends AsyncJob {

    final Theme theme;
    final ImageView view;

    ImagePhotoJob(Theme theme, ImageView view) {
        this.theme = theme;
        this.view = view;
    }

    @Override
    protected Object doInBackground() {
        return theme.getDrawable(false);
    }

    @Override
    protected void onResult(Object result) {
        if (view.getTag(R.id.tag_job) != this)
            return;
        // Unlike the contact photo job, a null drawable is still set, which clears the view's
        // image.
        view.setTag(R.id.tag_job, null);
        view.setImageDrawable((Drawable) result);
    }
}
