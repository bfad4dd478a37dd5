/*
 * Subclasses supply only loadInBackground. The loader keeps the last delivered cursor in mCursor
 * and delivers it again on start. It closes cursors that are replaced, cancelled or left over
 * after a reset.
 */
package utils;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A cursor loader that needs no ContentProvider: subclasses return the cursor from
 * loadInBackground. The previous cursor is closed when a new one is delivered.
 */
public abstract class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {

    private Cursor mCursor;

    public SimpleCursorLoader(Context context) {
        super(context);
    }

    @Override
    public abstract Cursor loadInBackground();

    @Override
    public void deliverResult(Cursor cursor) {
        // After a reset nothing will take the cursor, so it is closed here to avoid leaking it.
        if (isReset()) {
            if (cursor != null)
                cursor.close();
            return;
        }
        Cursor oldCursor = mCursor;
        mCursor = cursor;

        // A stopped loader still keeps the new cursor and delivers it on the next onStartLoading.
        if (isStarted())
            super.deliverResult(cursor);

        // The old cursor is closed only after the new one has been delivered, so the receiver
        // never holds a closed cursor; redelivering the same cursor does not close it.
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed())
            oldCursor.close();
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null)
            deliverResult(mCursor);
        // A content change seen while stopped, or having no cursor yet, starts a fresh load after
        // the cached cursor is shown.
        if (takeContentChanged() || mCursor == null)
            forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Any running load is cancelled before the cached cursor is closed.
        onStopLoading();
        if (mCursor != null && !mCursor.isClosed())
            mCursor.close();
        mCursor = null;
    }
}
