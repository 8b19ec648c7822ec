/*
 * Serves two tables under one authority: sections and actgroup, each as a whole table or as a
 * single row by _id. Every method switches on the UriMatcher code to pick the table, and each
 * works on a handle cached from MyApplication. insert is an upsert: sections rows are matched on
 * the id and gid pair, actgroup rows on id alone, and only the table URIs are accepted. bulkInsert
 * and applyBatch run their per-row calls in one transaction that a BatchNotifier listens to, and
 * they pass it the URIs that changed.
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

public final class SectionProvider extends ContentProvider {

    /**
     * Shared by all instances and filled once in the static block; unmatched URIs give NO_MATCH.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase database;

    // 20/21: sections table and a single section; 22/23: actgroup table and a single group
    static {
        uriMatcher.addURI("com.sportsman.absline.provider.sections", "sections", 20);
        uriMatcher.addURI("com.sportsman.absline.provider.sections", "sections/#", 21);
        uriMatcher.addURI("com.sportsman.absline.provider.sections", "actgroup", 22);
        uriMatcher.addURI("com.sportsman.absline.provider.sections", "actgroup/#", 23);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Keeps one handle and fetches it again from MyApplication only when it is unset or closed.
     */
    private SQLiteDatabase getDatabase(){
        if(database==null||(database!=null&&!database.isOpen()))
            database= MyApplication.getInstance().getDatabase();
        return database;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder=new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)){
            // This case falls through on purpose: it adds its _id filter, then drops into the
            // table case to set sections. So sections/5 queries sections WHERE _id=5.
            case 21:
                builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));
            case 20:
                builder.setTables("sections");
                break;
            // Falls through the same way, so actgroup/2 selects from actgroup WHERE _id=2.
            case 23:
                builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));
            case 22:
                builder.setTables("actgroup");
                break;
            default:
                break;
        }
        // Without a caller-supplied order, rows come back by _id ascending.
        if(TextUtils.isEmpty(sortOrder))
            sortOrder=BaseColumns._ID;
        return builder.query(getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count=0;
        final BatchNotifier notifier=new BatchNotifier(getContext());
        // One transaction wraps all the rows; the BatchNotifier listener learns whether it
        // committed.
        getDatabase().beginTransactionWithListener(notifier);
        try{
            for(ContentValues contentValues:values){
                // Every row goes to insert with the same uri, so one call fills only sections or
                // only actgroup. Rows that insert rejects return null and are not counted.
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
            // Operations run inside the transaction above; if an exception escapes,
            // setTransactionSuccessful is skipped and endTransaction rolls back.
            final ContentProviderResult[] result=super.applyBatch(operations);
            for(int i=0;i<result.length;i++){
                // An operation that returned a URI or changed at least one row has its target URI
                // recorded.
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
            case 20:
                type= "vnd.sportsman.absline.cursor.dir/sections";
                break;
            case 21:
                type= "vnd.sportsman.absline.cursor.item/sections";
                break;
            case 22:
                type= "vnd.sportsman.absline.cursor.dir/actgroup";
                break;
            case 23:
                type= "vnd.sportsman.absline.cursor.item/actgroup";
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
            // id is read once for both tables; gid is read only in the sections branch.
            final String id=contentValues.getAsString("id");
            String gid=null;
            // Only the table URIs, sections and actgroup, are handled here. Item URIs and
            // unmatched URIs write nothing and end with null.
            switch (uriMatcher.match(uri)){
                case 20:
                    gid=contentValues.getAsString("gid");
                    if(id==null||gid==null)
                        throw new IllegalArgumentException("id,gid cannot be null");
                    // Sections are keyed on the id and gid pair. id "a" with gid "g1" and with
                    // "g2" makes two rows, while repeating ("a","g1") updates the stored row and
                    // returns its _id.
                    cursor=getDatabase().query("sections",new String[]{BaseColumns._ID},"id=? AND gid=?",new String[]{id,gid},null,null,null);
                    if(cursor!=null&&cursor.moveToFirst()){
                        final int dup=cursor.getInt(0);
                        // The update covers every row with this pair, but the returned URI carries
                        // the _id of the first row the query found.
                        getDatabase().update("sections",contentValues,"id=? AND gid=?",new String[]{id,gid});
                        return ContentUris.withAppendedId(SectionsColumns.CONTENT_URI, dup);
                    }
                    else{
                        final long rowId=getDatabase().insert("sections", null, contentValues);
                        // -1 from insert means failure; the exception is reported by the catch and
                        // null is returned.
                        if (rowId <= 0) {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                        return ContentUris.withAppendedId(SectionsColumns.CONTENT_URI, rowId);
                    }
                case 22:
                    // Groups are keyed on id alone, so a second insert with the same id updates
                    // the row instead of adding one.
                    if(id==null)
                        throw new IllegalArgumentException("id,category cannot be null");
                    cursor=getDatabase().query("actgroup",new String[]{BaseColumns._ID},"id=?",new String[]{id},null,null,null);
                    if(cursor!=null&&cursor.moveToFirst()){
                        final int dup=cursor.getInt(0);
                        getDatabase().update("actgroup",contentValues,"id=?",new String[]{id});
                        return ContentUris.withAppendedId(ActgroupColumns.contentUri, dup);
                    }else {
                        final long rowId = getDatabase().insert("actgroup", null, contentValues);
                        if (rowId <= 0) {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                        return ContentUris.withAppendedId(ActgroupColumns.contentUri, rowId);
                    }
            }
        } catch (Exception e){
            ErrorReporter.report(e);
        } finally {
            // A single cursor variable serves both branches, so this one close covers whichever
            // query ran, and finally runs even after the early returns.
            CursorUtils.closeCursor(cursor);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count;
        switch (uriMatcher.match(uri)){
            case 20:
                count = getDatabase().delete("sections", where, whereArgs);
                break;
            case 21:
                final String sectionRowId = uri.getPathSegments().get(1);
                final StringBuilder sectionWhere = new StringBuilder();
                // sections/9 with where "a=1 OR b=2" deletes with "_id=9 AND (a=1 OR b=2)". The
                // parentheses keep the OR under the _id limit.
                sectionWhere.append(BaseColumns._ID).append("=").append(sectionRowId);
                if (!TextUtils.isEmpty(where)) {
                    sectionWhere.append(" AND (").append(where).append(")");
                }
                count = getDatabase().delete("sections", sectionWhere.toString(), whereArgs);
                break;
            case 22:
                count=getDatabase().delete("actgroup",where,whereArgs);
                break;
            case 23:
                final String rowId = uri.getPathSegments().get(1);
                final StringBuilder newWhere = new StringBuilder();
                // Builds the same composition for actgroup rows.
                newWhere.append(BaseColumns._ID).append("=").append(rowId);
                if (!TextUtils.isEmpty(where)) {
                    newWhere.append(" AND (").append(where).append(")");
                }
                count = getDatabase().delete("actgroup", newWhere.toString(), whereArgs);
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
            case 20:
                count=getDatabase().update("sections",values,where,whereArgs);
                break;
            case 21:
                final String rowId=uri.getPathSegments().get(1);
                // Limits the update to the addressed _id, ANDed with the caller's clause in
                // parentheses when one is given.
                count=getDatabase().update("sections",values,BaseColumns._ID+"="+rowId+(TextUtils.isEmpty(where)?"":" AND ("+where+")"),whereArgs);
                break;
            case 22:
                count=getDatabase().update("actgroup",values,where,whereArgs);
                break;
            case 23:
                final String groupRowId=uri.getPathSegments().get(1);
                // Same composition as the sections item case, applied to actgroup.
                count=getDatabase().update("actgroup",values,BaseColumns._ID+"="+groupRowId+(TextUtils.isEmpty(where)?"":" AND ("+where+")"),whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return count;
    }
}
