/*
 * Serves the records table through the content-provider API, as a whole table or as one row by
 * _id, on a handle cached from MyApplication. Unlike the plan and section providers, insert never
 * looks for an existing row, so each call adds a new record. bulkInsert and applyBatch group their
 * work in one transaction that a BatchNotifier listens to, and they hand it the URIs that changed.
 */
package com.eldano.sportsman.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.ErrorReporter;

import java.util.ArrayList;

public final class RecordProvider extends ContentProvider {

    /**
     * Shared across instances and filled once by the static block; unmatched URIs give NO_MATCH
     * and reach each switch's default.
     */
    private static final UriMatcher uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase database;

    // 30: the whole records table, 31: a single record row by _id
    static {
        uriMatcher.addURI("com.sportsman.absline.provider.records", "records", 30);
        uriMatcher.addURI("com.sportsman.absline.provider.records", "records/#", 31);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * If no handle is cached yet or the cached one is closed, a new one is fetched from
     * MyApplication.
     */
    private SQLiteDatabase getDatabase(){
        if(database==null||(database!=null&&!database.isOpen()))
            database= MyApplication.getInstance().getDatabase();
        return database;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder=new SQLiteQueryBuilder();
        builder.setTables("records");
        switch (uriMatcher.match(uri)){
            case 31:
                // Index 1 of the segments of records/12 is 12, the row _id. Every other URI,
                // matched or not, queries all of records.
                builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));
                break;
            default:
                break;
        }
        // Falls back to _id ascending when the caller gives no order.
        if(TextUtils.isEmpty(sortOrder))
            sortOrder=BaseColumns._ID;
        return builder.query(getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count=0;
        final BatchNotifier notifier=new BatchNotifier(getContext());
        // All rows share one transaction with a BatchNotifier listener. Because insert swallows
        // its errors, the count is just the number of rows that got a URI.
        getDatabase().beginTransactionWithListener(notifier);
        try{
            for(ContentValues contentValues:values){
                if(insert(uri,contentValues)!=null)
                    count++;
            }
            if(count>0)
                notifier.addChangedUri(uri);
            getDatabase().setTransactionSuccessful();
        }finally {
            getDatabase().endTransaction();
        }
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        BatchNotifier notifier=new BatchNotifier(getContext());
        getDatabase().beginTransactionWithListener(notifier);
        try{
            // Operations run inside the transaction above; an escaping exception skips
            // setTransactionSuccessful, so everything rolls back.
            final ContentProviderResult[] result=super.applyBatch(operations);
            for(int i=0;i<result.length;i++){
                // A URI result or a positive row count marks the operation's target URI as
                // changed.
                if(result[i].uri!=null||result[i].count>0)
                    notifier.addChangedUri(operations.get(i).getUri());
            }
            getDatabase().setTransactionSuccessful();
            return result;
        }finally {
            getDatabase().endTransaction();
        }
    }

    @Override
    public String getType(Uri uri) {
        String type;
        switch (uriMatcher.match(uri)){
            case 30:
                type="vnd.sportsman.absline.cursor.dir/records";
                break;
            case 31:
                type="vnd.sportsman.absline.cursor.item/records";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        try {
            if (contentValues == null)
                throw new NullPointerException("contentValues is null");
            // There is no duplicate check: each call adds a fresh row even if the same id is
            // already stored, and ContentValues needs no id key.
            final long id=getDatabase().insert("records", null, contentValues);
            if (id <= 0) {
                // -1 means the insert failed; the exception is caught below, reported, and null
                // returned.
                throw new SQLException("Failed to insert row into " + uri);
            }
            // The URI is always built on RecordsColumns.CONTENT_URI, whatever URI the caller
            // passed.
            return ContentUris.withAppendedId(RecordsColumns.CONTENT_URI, id);
        } catch (Exception e){
            ErrorReporter.report(e);
        } finally {
            CursorUtils.closeCursor(null);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count;
        switch (uriMatcher.match(uri)){
            case 30:
                count = getDatabase().delete("records", where, whereArgs);
                break;
            case 31:
                final String rowId = uri.getPathSegments().get(1);
                final StringBuilder newWhere = new StringBuilder();
                newWhere.append(BaseColumns._ID).append("=").append(rowId);
                if (!TextUtils.isEmpty(where)) {
                    // Example: records/3 with "status=0 OR status=1" deletes with "_id=3 AND
                    // (status=0 OR status=1)", so the OR cannot reach other rows.
                    newWhere.append(" AND (").append(where).append(")");
                }
                count = getDatabase().delete("records", newWhere.toString(), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count;
        switch (uriMatcher.match(uri)){
            case 30:
                count=getDatabase().update("records",values,where,whereArgs);
                break;
            case 31:
                final String rowId=uri.getPathSegments().get(1);
                // Uses the same _id-plus-parenthesised-clause form as delete.
                count=getDatabase().update("records",values,BaseColumns._ID+"="+rowId+(TextUtils.isEmpty(where)?"":" AND ("+where+")"),whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return count;
    }

}
