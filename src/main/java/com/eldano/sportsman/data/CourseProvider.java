/*
 * Serves the "courses" table as a content provider, with URIs for the full table and for one row
 * by numeric _id. Each method gets its SQLiteDatabase from getDatabase, which caches the
 * application's handle. Insert updates the rows that already have the given "id" value, or else
 * adds a new row. bulkInsert and applyBatch group their work in a single transaction, with a
 * BatchNotifier as listener that collects the URIs of changed data.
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

public final class CourseProvider extends ContentProvider
{
	/**
	 * Filled lazily by getDatabase; nothing opens it in onCreate.
	 */
	private SQLiteDatabase database;
	/**
	 * Maps "courses" to PATH_ALL and "courses/<number>" to PATH_ONE; other paths match nothing.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static
	{
		uriMatcher.addURI("com.sportsman.absline.provider.courses", "courses", CourseProvider.PATH_ALL);
		uriMatcher.addURI("com.sportsman.absline.provider.courses", "courses/#", CourseProvider.PATH_ONE);
	}
	private static final int PATH_ALL = 30;
	private static final int PATH_ONE = 31;

	@Override
	public boolean onCreate()
	{
		return true;
	}

	/**
	 * Replaces the cached handle whenever it is missing or closed, so a handle the application
	 * reopens is picked up.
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
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("courses");
		switch (uriMatcher.match(uri))
		{
		case PATH_ONE:
			// Segment 1 of "courses/12" is "12", giving _id=12 ANDed with any caller selection.
			// Unmatched URIs fall through and query the whole table.
			queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
		}
		if (TextUtils.isEmpty(sortOrder))
		{
			// Defaults to _id order when the caller passes no sort.
			sortOrder = "_id";
		}
		return queryBuilder.query(this.getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] valuesArr)
	{
		// Only non-null results from insert are counted. Insert swallows its own errors, so rows
		// that fail stay out of the count but do not roll back the others.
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
				// Hands the URI to the notifier only when something was written.
				batchNotifier.addChangedUri(uri);
			}
			// Skipping this, for example through an exception in the loop, makes endTransaction
			// roll back every row.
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
			// Each operation is applied through this provider's own insert, update or delete
			// inside the open transaction. An exception here bypasses setTransactionSuccessful, so
			// nothing is kept.
			ContentProviderResult[] results = super.applyBatch(operations);
			for (int i = 0; i < results.length; i++)
			{
				// insert results carry a uri and no count, update and delete results a count
				if (results[i].uri != null || results[i].count.intValue() > 0)
				{
					// Operations and results share indexes, so the URI recorded is that of the
					// operation that changed data.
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
		// Unlike query, this method throws for a URI the matcher does not know.
		switch (uriMatcher.match(uri))
		{
		case PATH_ALL:
			return "vnd.sportsman.absline.cursor.dir/courses";
		case PATH_ONE:
			return "vnd.sportsman.absline.cursor.item/courses";
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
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
			// Rows are matched on the "id" column from the values; the URI is used only for the
			// error message.
			final String objId = contentValues.getAsString("id");
			if (objId == null)
			{
				throw new IllegalArgumentException("category and id cannot be null");
			}
			// Check if record already exists
			String[] columns = new String[] { "_id" };
			String[] where = new String[] { objId };
			c = this.getDatabase().query("courses", columns, "id=?", where, null,
				null, null);
			long _id;
			// An existing id updates every row carrying it and returns the _id of the first one
			// found.
			if (c != null && c.moveToFirst())
			{
				// Update existing record
				_id = c.getInt(0);
				this.getDatabase().update("courses", contentValues, "id=?", where);
				// Return the Uri that represents the record
				return ContentUris.withAppendedId(CoursesColumns.contentUri, _id);
			}
			// Insert row
			_id = this.getDatabase().insert("courses", null, contentValues);
			// SQLiteDatabase.insert signals failure with -1; the exception thrown here is caught
			// below, so the caller gets null.
			if (_id <= 0L)
			{
				throw new SQLException("Failed to insert row into " + uri);
			}
			return ContentUris.withAppendedId(CoursesColumns.contentUri, _id);
		}
		catch (Exception e)
		{
			// Reports and swallows every failure, including missing values or id, so the method
			// returns null rather than throwing.
			ErrorReporter.report(e);
		}
		finally
		{
			// Closes the lookup cursor on every exit path.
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
		case PATH_ALL:
			// A null selection removes all rows of the table.
			ret = this.getDatabase().delete("courses", selection, selectionArgs);
			break;
		case PATH_ONE:
			String id = uri.getPathSegments().get(1);
			StringBuilder whereBuilder = new StringBuilder();
			// The caller selection goes in parentheses so an OR cannot reach rows beyond this _id:
			// "courses/3" with "x=? OR y=?" gives "_id=3 AND (x=? OR y=?)".
			whereBuilder.append("_id=").append(id);
			if (!TextUtils.isEmpty(selection))
			{
				whereBuilder.append(" AND (").append(selection).append(")");
			}
			ret = this.getDatabase().delete("courses", whereBuilder.toString(), selectionArgs);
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
		case PATH_ALL:
			ret = this.getDatabase().update("courses", values, selection, selectionArgs);
			break;
		case PATH_ONE:
			String id = uri.getPathSegments().get(1);
			// Same clause shape as delete: the row _id ANDed with the parenthesised caller
			// selection.
			ret = this.getDatabase().update("courses", values, "_id=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")"), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return ret;
	}
}
