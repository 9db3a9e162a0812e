/*
 * Coalesces change notifications from the repositories. notifyChanged only records the uri, and
 * every setter retries delivery, which fires as soon as neither paused nor scrolling holds it
 * back. Only the latest uri is kept, so two changes during one scroll lead to a single
 * onUriChanged call.
 */
package com.brarilia.phonebook.sort;

import android.net.Uri;

/**
 * Told by the repositories, on the main thread, that their data was reloaded. A change that comes
 * while the listener is paused or scrolling is held and delivered once both are over.
 */
public abstract class ContactChangeListener {

    private boolean paused;
    private boolean scrolling;
    private Uri pending;

    protected abstract void onUriChanged(Uri uri);

    public void setPaused(boolean paused) {
        this.paused = paused;
        deliver();
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
        deliver();
    }

    public void notifyChanged(Uri uri) {
        pending = uri;
        deliver();
    }

    private void deliver() {
        if (pending != null && !paused && !scrolling) {
            Uri uri = pending;
            pending = null;
            onUriChanged(uri);
        }
    }
}
