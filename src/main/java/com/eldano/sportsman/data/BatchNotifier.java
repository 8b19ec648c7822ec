/*
 * Collects content URIs changed during an SQLite transaction and, when that transaction commits,
 * sends one change notification per distinct URI through the ContentResolver. Begin and rollback
 * do nothing, so a rolled-back transaction notifies no observers.
 */
package com.eldano.sportsman.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

public final class BatchNotifier implements SQLiteTransactionListener {
    /**
     * Because this is a HashSet, adding the same URI twice still gives a single notifyChange on
     * commit.
     */
    private Set changedUris = new HashSet(10);
    private final ContentResolver resolver;

    public BatchNotifier(Context context) {
        this.resolver = context.getContentResolver();
    }

    public void addChangedUri(Uri uri) {
        if (!changedUris.contains(uri)) {
            changedUris.add(uri);
        }
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onCommit() {
        for (Object urio : changedUris) {
            Uri uri = (Uri) urio;
            resolver.notifyChange(uri, null);
        }
    }

    @Override
    public void onRollback() {
    }
}
