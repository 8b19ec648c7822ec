/*
 * Serves the plan table through the content-provider API, either as a whole table or as one row
 * addressed by _id. Every operation works on a database handle that getDatabase takes from
 * MyApplication and caches. Inserts act as upserts keyed on the text id column rather than _id.
 * bulkInsert and applyBatch run their per-row calls inside a single transaction, with a
 * BatchNotifier as its listener that collects the URIs that changed.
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

public class PlanProvider extends ContentProvider {

    /**
     * Static, so every instance shares it; the static block fills it once, and URIs that match no
     * pattern give NO_MATCH and fall to each switch's default.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase database;

    // 50: the whole plan table, 51: a single plan row by _id
    static {
        uriMatcher.addURI("com.sportsman.absline.provider.plan", "plan", 50);
        uriMatcher.addURI("com.sportsman.absline.provider.plan", "plan/#", 51);
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; getDatabase fetches the shared handle on first use.
        return true;
    }

    /**
     * Returns the cached handle, and asks MyApplication again when none is cached yet or the
     * cached one has been closed.
     */
    private SQLiteDatabase getDatabase(){
        if(database==null||(database!=null&&!database.isOpen()))
            database= MyApplication.getInstance().getDatabase();
        return database;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("plan");
        switch (uriMatcher.match(uri)) {
            case 51:
                // The segments of plan/7 are [plan, 7], so index 1 is the row _id, and the #
                // pattern only matches digits. Any other URI, matched or not, reads the whole
                // table.
                builder.appendWhere(BaseColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
                break;
        }
        // Without a caller-supplied order, rows come back by _id ascending.
        if (TextUtils.isEmpty(sortOrder))
            sortOrder = BaseColumns._ID;
        return builder.query(getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count=0;
        final BatchNotifier notifier=new BatchNotifier(getContext());
        // One transaction covers every row, so insert's own reads and writes join it, and the
        // BatchNotifier listener learns whether it committed or rolled back.
        getDatabase().beginTransactionWithListener(notifier);
        try{
            for(ContentValues contentValues:values){
                // insert catches and reports its own errors and then returns null, so a failing
                // row is only left out of the count while the other rows still commit.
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
            // The base class runs each operation against this provider inside the transaction
            // opened above. If an exception escapes, setTransactionSuccessful is skipped and
            // endTransaction rolls everything back.
            final ContentProviderResult[] result=super.applyBatch(operations);
            for(int i=0;i<result.length;i++){
                // An operation counts as a change when it returned a URI or touched at least one
                // row. The URI recorded is the operation's target, not the result URI.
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
            case 50:
                type= "vnd.sportsman.absline.cursor.dir/plan";
                break;
            case 51:
                type= "vnd.sportsman.absline.cursor.item/plan";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Cursor cursor=null;
        try {
            if (contentValues == null)
                throw new NullPointerException("contentValues is null");
            // The upsert key is the text id column, not _id. A missing id is reported and null is
            // returned.
            final String id=contentValues.getAsString("id");
            if(id==null)
                throw new IllegalArgumentException("id cannot be null");
            cursor=getDatabase().query("plan",new String[]{BaseColumns._ID},"id=?",new String[]{id},null,null,null);
            // Example: if id "p1" is already stored at _id 4, every row with id p1 is updated and
            // .../plan/4 is returned. Otherwise a new row is inserted and its rowid returned.
            if(cursor!=null&&cursor.moveToFirst()){
                final int dup=cursor.getInt(0);
                getDatabase().update("plan",contentValues,"id=?",new String[]{id});
                return ContentUris.withAppendedId(PlanColumns.contentUri, dup);
            }else {
                // SQLiteDatabase.insert returns -1 on failure, and that becomes an exception so
                // the catch reports it.
                final long rowId=getDatabase().insert("plan", null, contentValues);
                if (rowId <= 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                return ContentUris.withAppendedId(PlanColumns.contentUri, rowId);
            }
        } catch (Exception e){
            ErrorReporter.report(e);
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count;
        switch (uriMatcher.match(uri)){
            case 50:
                count = getDatabase().delete("plan", where, whereArgs);
                break;
            case 51:
                String rowId = uri.getPathSegments().get(1);
                StringBuilder newWhere = new StringBuilder();
                newWhere.append(BaseColumns._ID).append("=").append(rowId);
                if (!TextUtils.isEmpty(where)) {
                    // Parenthesising the caller's clause keeps an OR inside it under the _id
                    // limit: plan/7 with "a=1 OR b=2" becomes "_id=7 AND (a=1 OR b=2)".
                    newWhere.append(" AND (").append(where).append(")");
                }
                count = getDatabase().delete("plan", newWhere.toString(), whereArgs);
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
            case 50:
                count=getDatabase().update("plan",values,where,whereArgs);
                break;
            case 51:
                final String rowId=uri.getPathSegments().get(1);
                // Builds the same _id-plus-caller-clause composition as delete, but inline.
                count=getDatabase().update("plan",values,BaseColumns._ID+"="+rowId+(TextUtils.isEmpty(where)?"":" AND ("+where+")"),whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return count;
    }
}
