/*
 * Provides the "recordlog" table through a content provider, with a URI for the table and one per
 * row by numeric _id. All calls share the database handle cached by getDatabase from the
 * application. Insert works as an upsert on the "id" column and returns a URI built from
 * RecordLogColumns.CONTENT_URI rather than the URI passed in. bulkInsert and applyBatch each run
 * under one transaction, with a BatchNotifier as listener that is given the changed URIs.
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
import android.text.TextUtils;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.ErrorReporter;

import java.util.ArrayList;

public class LogProvider extends ContentProvider
{
	/**
	 * Only set in getDatabase, on first use or after the cached handle was closed.
	 */
	private SQLiteDatabase database;
	/**
	 * Maps "recordlog" to PATH_SINGLE and "recordlog/<number>" to PATH_SINGLE_ID; anything else
	 * matches nothing.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static
	{
		uriMatcher.addURI("com.sportsman.absline.provider.recordlog", "recordlog",
			LogProvider.PATH_SINGLE);
		uriMatcher.addURI("com.sportsman.absline.provider.recordlog", "recordlog/#",
			LogProvider.PATH_SINGLE_ID);
	}
	private static final int PATH_SINGLE = 70;
	private static final int PATH_SINGLE_ID = 71;

	/**
	 * Returns the cached handle while it is open, otherwise asks the application again.
	 */
	private SQLiteDatabase getDatabase()
	{
		if (this.database == null || !this.database.isOpen())
		{
			this.database = MyApplication.getInstance().getDatabase();
		}
		return this.database;
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("recordlog");
		switch (uriMatcher.match(uri))
		{
		case PATH_SINGLE_ID:
		{
			// For "recordlog/4" segment 1 is "4", so only _id=4 is searched, together with any
			// caller selection.
			queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
		}
			// Any other match, including none at all, leaves the query over the whole table.
			break;
		}
		if (TextUtils.isEmpty(sortOrder))
		{
			// With no sort given, results are ordered by _id.
			sortOrder = "_id";
		}
		return queryBuilder.query(this.getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] valuesArr)
	{
		// Counts rows for which insert returned a URI. Insert catches errors itself, so a failing
		// row only lowers the count: five rows with two failing return 3.
		int ret = 0;
		BatchNotifier batchNotifier = new BatchNotifier(this.getContext());
		this.getDatabase().beginTransactionWithListener(batchNotifier);
		try
		{
			for (ContentValues cv : valuesArr)
			{
				Uri current = this.insert(uri, cv);
				if (current != null)
				{
					ret++;
				}
			}
			if (ret > 0)
			{
				// The notifier gets the URI only when some row was written.
				batchNotifier.addChangedUri(uri);
			}
			// Marks the transaction for commit; endTransaction without it rolls the rows back.
			this.getDatabase().setTransactionSuccessful();
			return ret;
		}
		finally
		{
			this.getDatabase().endTransaction();
		}
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
		throws OperationApplicationException
	{
		BatchNotifier batchNotifier = new BatchNotifier(this.getContext());
		this.getDatabase().beginTransactionWithListener(batchNotifier);
		try
		{
			// Each operation is dispatched to this provider's insert, update or delete within the
			// open transaction. An exception here skips setTransactionSuccessful, so
			// endTransaction discards all of them.
			ContentProviderResult[] results = super.applyBatch(operations);
			for (int i = 0; i < results.length; i++)
			{
				// insert results carry a uri and no count, update and delete results a count
				if (results[i].uri != null || results[i].count.intValue() > 0)
				{
					// Results line up with operations by index, so the URI of the changing
					// operation is the one recorded.
					batchNotifier.addChangedUri(operations.get(i).getUri());
				}
			}
			this.getDatabase().setTransactionSuccessful();
			return results;
		}
		finally
		{
			this.getDatabase().endTransaction();
		}
	}

	@Override
	public String getType(Uri uri)
	{
		// Returns the item type for a row URI and the directory type for the table; unmatched URIs
		// throw here, not in query.
		switch (uriMatcher.match(uri))
		{
		case PATH_SINGLE:
		{
			return "vnd.sportsman.absline.cursor.dir/recordlog";
		}
		case PATH_SINGLE_ID:
		{
			return "vnd.sportsman.absline.cursor.item/recordlog";
		}
		default:
		{
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues)
	{
		Cursor c = null;
		try
		{
			if (contentValues == null)
			{
				throw new NullPointerException("contentValues is null");
			}
			// The key for the existence check is the "id" value, independent of any _id in the
			// URI.
			final String objId = contentValues.getAsString("id");
			if (objId == null)
			{
				throw new IllegalArgumentException("id cannot be null");
			}
			// Check if record already exists
			String[] columns = new String[] { "_id" };
			String[] where = new String[] { objId };
			c = this.getDatabase().query("recordlog", columns, "id=?", where, null,
				null, null);
			long _id;
			// An existing id causes every row with it to be updated, and the URI of the first such
			// row is returned.
			if (c != null && c.moveToFirst())
			{
				// Update existing record
				_id = c.getInt(0);
				this.getDatabase()
					.update("recordlog", contentValues, "id=?", where);
				// Return the Uri that represents the record
				return ContentUris.withAppendedId(RecordLogColumns.CONTENT_URI, _id);
			}
			// Insert row
			_id = this.getDatabase().insert("recordlog", null, contentValues);
			// A failed insert gives -1, which becomes an exception handled by the catch below.
			if (_id <= 0L)
			{
				throw new SQLException("Failed to insert row into " + uri);
			}
			return ContentUris.withAppendedId(RecordLogColumns.CONTENT_URI, _id);
		}
		catch (Exception e)
		{
			// Every failure is reported and swallowed, so the method ends with null rather than
			// throwing.
			ErrorReporter.report(e);
		}
		finally
		{
			// Closes the cursor whether the method updates, inserts or fails.
			CursorUtils.closeCursor(c);
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int ret = 0;
		switch (uriMatcher.match(uri))
		{
		case PATH_SINGLE:
			// Without a selection, every row in the table is deleted.
			ret = this.getDatabase().delete("recordlog", selection, selectionArgs);
			break;
		case PATH_SINGLE_ID:
			String id = uri.getPathSegments().get(1);
			StringBuilder whereBuilder = new StringBuilder();
			// The parentheses keep an OR in the caller selection tied to this row: "recordlog/9"
			// with "a=? OR b=?" becomes "_id=9 AND (a=? OR b=?)".
			whereBuilder.append("_id=").append(id);
			if (!TextUtils.isEmpty(selection))
			{
				whereBuilder.append(" AND (").append(selection).append(")");
			}
			ret = this.getDatabase().delete("recordlog", whereBuilder.toString(), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int ret = 0;
		switch (uriMatcher.match(uri))
		{
		case PATH_SINGLE:
			ret = this.getDatabase().update("recordlog", values, selection, selectionArgs);
			break;
		case PATH_SINGLE_ID:
			String id = uri.getPathSegments().get(1);
			// Builds the same _id-plus-selection clause as delete, inline.
			ret = this.getDatabase().update("recordlog", values, "_id=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")"), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return ret;
	}
}
