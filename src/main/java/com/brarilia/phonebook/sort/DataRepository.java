/*
 * Keeps the result of one provider query in memory. The first read loads it on the calling thread
 * through ensureLoaded. From then on the registered ContentObserver turns every change under the
 * uri into a ReloadJob, and the queued flag keeps at most one such job waiting. After each load
 * the job calls notifyChanged on a copy of the listener list. Both subclasses swap in new data
 * with one volatile write, because readers use it outside the lock.
 */
package com.brarilia.phonebook.sort;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.dialer.AsyncJobQueue;

import java.util.ArrayList;

/**
 * A cache over one provider uri. It loads on first use, watches the uri, reloads on its queue
 * after each change and then tells its listeners on the main thread.
 */
abstract class DataRepository {

    final Uri uri;
    private final AsyncJobQueue queue;
    private final ArrayList listeners = new ArrayList();
    /**
     * Posts onChange to the main looper; reload only hands the work to a ReloadJob on the queue.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            reload();
        }
    };
    /**
     * The context the observer is registered with; a different TheApp.appContext means a new
     * registration and a fresh load.
     */
    private Context context;
    /**
     * True from reload until the queued job starts running; while it is set, further reloads are
     * dropped.
     */
    private volatile boolean queued;
    /**
     * Cleared by resolver when the application context changes, so ensureLoaded loads again.
     */
    volatile boolean loaded;

    DataRepository(Uri uri, AsyncJobQueue queue) {
        this.uri = uri;
        this.queue = queue;
    }

    /**
     * Queries the provider and replaces the cached data. Runs off the main thread, except for a
     * first use before any load.
     */
    abstract void load(ContentResolver resolver);

    /**
     * The application's resolver. The uri is watched from the first use on, for the running
     * application.
     */
    final synchronized ContentResolver resolver() {
        // Reference comparison: the first call (context still null) and any later change of
        // TheApp.appContext register the observer with descendants and mark the data not loaded.
        if (context != TheApp.appContext) {
            context = TheApp.appContext;
            loaded = false;
            context.getContentResolver().registerContentObserver(uri, true, observer);
        }
        return context.getContentResolver();
    }

    /**
     * Synchronized with loadNow, so a first read waits for a running background load instead of
     * loading twice.
     */
    final synchronized void ensureLoaded() {
        ContentResolver resolver = resolver();
        if (!loaded) {
            load(resolver);
            loaded = true;
        }
    }

    /**
     * Used by ReloadJob to load even when loaded is already set.
     */
    final synchronized void loadNow() {
        load(resolver());
        loaded = true;
    }

    public void addListener(ContactChangeListener listener) {
        // Starts watching the uri, so a listener hears of changes even before any read.
        resolver();
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(ContactChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * A reload asked for while one waits in the queue is served by that one.
     */
    public void reload() {
        if (!queued) {
            queued = true;
            new ReloadJob().start(queue);
        }
    }

    class ReloadJob extends AsyncJob {

        @Override
        protected Object doInBackground() {
            // Cleared before loading, so a change that arrives during the load queues a new job
            // instead of being lost.
            queued = false;
            loadNow();
            return null;
        }

        @Override
        protected void onResult(Object result) {
            // Iterates a copy so a listener may add or remove listeners from inside notifyChanged.
            for (Object listener : new ArrayList(listeners))
                ((ContactChangeListener) listener).notifyChanged(uri);
        }
    }
}
