/*
 * Drawable cache map that CompatHelper.fixDrawableCache installs into Resources. put stores a
 * reference only when its constant state builds a non-null drawable that is not a ColorDrawable.
 * get skips the cache whenever the shared TypedValue currently holds a color type. The generic map
 * overrides send every call through these filters.
 */
package com.brarilia.phonebook.dialer;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.LongSparseArray;
import android.util.TypedValue;

import java.lang.ref.Reference;

final class DrawableCache extends LongSparseArray {

    final Resources resources;

    final TypedValue typedValue;

    DrawableCache(Resources resources, TypedValue typedValue) {
        this.resources = resources;
        this.typedValue = typedValue;
    }

    public void cacheDrawable(long key, Reference reference) {
        if (reference != null) {
            Drawable.ConstantState constantState = (Drawable.ConstantState) reference.get();

            if (constantState != null) {
                // This drawable is built only to test its type and is not kept.
                Drawable checkDrawable = constantState.newDrawable(resources);

                if (checkDrawable != null && !(checkDrawable instanceof ColorDrawable))
                    super.put(key, reference);
            }
        }
    }

    public Reference getCachedDrawable(long key, Reference defaultValue) {
        // Reads the type the shared TypedValue holds at the moment of lookup. While it holds a
        // color, the default is returned instead of any cached entry.
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT)
            return defaultValue;

        return (Reference) super.get(key, defaultValue);
    }

    /**
     * Generic map reads and writes arrive through these overrides and pass the filters above.
     */
    @Override
    public Object get(long key, Object defaultValue) {
        return getCachedDrawable(key, (Reference) defaultValue);
    }

    @Override
    public void put(long key, Object value) {
        cacheDrawable(key, (Reference) value);
    }

}
