/*
 * Reaches framework internals by reflection to work around behaviour on older platform versions.
 * The static initializer looks up each field and method handle once and makes it accessible. A
 * name that cannot be found yields null rather than an exception. Each helper checks its handles,
 * swallows reflective failures, and then does nothing or falls back to public API.
 */
package com.brarilia.phonebook.dialer;

import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CompatHelper {

    private static final Field flingRunnableField;

    /**
     * Not final because it is assigned only when the fling runnable field was found, since that
     * field's type is needed to look up the method.
     */
    private static Method endFlingMethod;

    private static final Field pendingCheckForTapField;

    private static final Field columnWidthField;

    private static final Field drawableCacheField;

    private static final Field tmpValueField;

    /**
     * Zero when the window flag constant could not be read, which setNeedsMenuKey treats as
     * unsupported.
     */
    static final int needsMenuKeyFlag;

    static {
        flingRunnableField = findField(AbsListView.class, "mFlingRunnable");
        if (flingRunnableField != null)
            endFlingMethod = findMethod(flingRunnableField.getType(), "endFling");
        pendingCheckForTapField = findField(View.class, "mPendingCheckForTap");
        columnWidthField = findField(GridView.class, "mColumnWidth");
        drawableCacheField = findField(Resources.class, "mDrawableCache");
        tmpValueField = findField(Resources.class, "mTmpValue");

        int flag;
        try {
            Field field = findField(WindowManager.LayoutParams.class, "FLAG_NEEDS_MENU_KEY");
            // findField returns null on failure, so a missing constant shows up here as a
            // NullPointerException, which the catch turns into flag 0.
            flag = field.getInt(null);
        } catch (Exception e) {
            flag = 0;
        }
        needsMenuKeyFlag = flag;
    }

    public static int getGridColumnWidth(GridView gridView, int columns) {
        // From JELLY_BEAN on, the public getter is used; earlier versions read the private field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return gridView.getColumnWidth();
        } else {
            if (columnWidthField != null)
                try {
                    return columnWidthField.getInt(gridView);
                } catch (Exception e) {

                }

            // Last resort: the content width split evenly. For example, width 720 with padding 10
            // on each side and 4 columns gives 700 / 4 = 175 with integer division. columns must
            // not be zero.
            return (gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight())
                    / columns;
        }
    }

    /**
     * Returns an accessible handle to a field declared directly on clazz, not an inherited one, or
     * null on any failure.
     */
    public static Field findField(Class clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as findField for a declared method with the exact parameter types; returns null on any
     * failure.
     */
    public static Method findMethod(Class clazz, String methodName, Class... parameterTypes) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Before HONEYCOMB, replaces the Resources drawable cache with a DrawableCache that shares
     * this Resources object's temporary TypedValue. It does nothing when either field or the
     * TypedValue is missing.
     */
    public static void fixDrawableCache(Resources resources) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            if (drawableCacheField != null && tmpValueField != null)
                try {
                    TypedValue tmpValue = (TypedValue) tmpValueField.get(resources);
                    if (tmpValue != null)
                        drawableCacheField.set(resources, new DrawableCache(resources, tmpValue));
                } catch (Exception e) {
                }
    }

    /**
     * Takes the view's pending tap check off its queue and runs it at once, so its effect applies
     * now instead of after the delay. When no check is pending, the null runnable makes the call
     * throw, and the exception is swallowed.
     */
    public static void cancelPendingTap(View view) {
        if (pendingCheckForTapField != null) {
            try {
                Object pendingObj = pendingCheckForTapField.get(view);
                view.removeCallbacks((Runnable) pendingObj);

                ((Runnable) pendingObj).run();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds or clears the menu-key window flag; does nothing when the flag could not be read.
     */
    public static void setNeedsMenuKey(Window window, boolean needsMenuKey) {
        if (needsMenuKeyFlag != 0) {
            if (needsMenuKey)
                window.addFlags(needsMenuKeyFlag);
            else
                window.clearFlags(needsMenuKeyFlag);
        }
    }

    /**
     * Calls endFling on the list's current fling runnable when there is one.
     */
    public static void endFling(AbsListView view) {
        if (flingRunnableField != null && endFlingMethod != null) {
            try {
                Object flingRunnable = flingRunnableField.get(view);
                if (flingRunnable != null)
                    endFlingMethod.invoke(flingRunnable);
            } catch (Exception e) {

            }
        }
    }

}
