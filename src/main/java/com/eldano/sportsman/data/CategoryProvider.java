/*
 * Exposes the "category" table through a content provider, with one URI for the whole table and
 * one for a single row by its numeric _id. Every operation runs on the database handle that
 * getDatabase fetches from the application and caches. Insert is an upsert keyed by the "id"
 * column rather than _id. bulkInsert and applyBatch run their rows through insert, update and
 * delete inside one transaction, whose listener is a BatchNotifier that is handed the URIs that
 * changed.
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

public class CategoryProvider extends ContentProvider
{
	/**
	 * Maps "category" to PATH_SINGLE and "category/<number>" to PATH_SINGLE_ID; any other path
	 * matches nothing.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static
	{
		uriMatcher.addURI("com.sportsman.absline.provider.category", "category",
			CategoryProvider.PATH_SINGLE);
		uriMatcher.addURI("com.sportsman.absline.provider.category", "category/#",
			CategoryProvider.PATH_SINGLE_ID);
	}
	private static final int PATH_SINGLE = 60;
	private static final int PATH_SINGLE_ID = 61;
	/**
	 * onCreate does not open this, so the handle is first fetched by whichever operation first
	 * calls getDatabase.
	 */
	private SQLiteDatabase database;

	/**
	 * Fetches again when nothing is cached or the cached handle has been closed, so callers get
	 * the handle the application currently hands out.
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
		queryBuilder.setTables("category");
		switch (uriMatcher.match(uri))
		{
		case PATH_SINGLE_ID:
			// For "category/7", path segment 0 is "category" and segment 1 is "7", so rows are
			// limited to _id=7 as well as any caller selection. An unmatched URI is not rejected
			// here and queries the whole table.
			queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
		}
		if (TextUtils.isEmpty(sortOrder))
		{
			// Without a caller sort order, rows come back in _id order.
			sortOrder = "_id";
		}
		return queryBuilder.query(this.getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] valuesArr)
	{
		// Counts only rows that insert reports as written. Insert catches its own failures and
		// returns null, so a bad row is skipped rather than aborting the transaction: three rows,
		// one lacking "id", return 2.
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
				// The URI goes to the notifier only when at least one row was written.
				batchNotifier.addChangedUri(uri);
			}
			// Must come before endTransaction in the finally block, otherwise the whole batch is
			// rolled back.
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
			// super.applyBatch runs each operation through this provider's insert, update or
			// delete, all inside the transaction opened above. An exception from it skips
			// setTransactionSuccessful, so endTransaction rolls every operation back.
			ContentProviderResult[] results = super.applyBatch(operations);
			for (int i = 0; i < results.length; i++)
			{
				// insert results carry a uri and no count, update and delete results a count
				if (results[i].uri != null || results[i].count.intValue() > 0)
				{
					// Result i belongs to operation i, so the operation's own URI is the one
					// recorded.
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
		// Gives the directory type for the table URI and the item type for a row URI; an unmatched
		// URI throws here, unlike in query.
		switch (uriMatcher.match(uri))
		{
		case PATH_SINGLE:
		{
			return "vnd.sportsman.absline.cursor.dir/category";
		}
		case PATH_SINGLE_ID:
		{
			return "vnd.sportsman.absline.cursor.item/category";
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
			// The lookup key is the "id" value in the values, not an _id from the URI; the URI
			// argument is only used in the error message.
			final String objId = contentValues.getAsString("id");
			if (objId == null)
			{
				throw new IllegalArgumentException("id cannot be null");
			}
			// Check if record already exists
			String[] columns = new String[] { "_id" };
			String[] where = new String[] { objId };
			c = this.getDatabase().query("category", columns, "id=?", where, null,
				null, null);
			long _id;
			// When a row with this id exists, every row with that id is updated, and the returned
			// URI carries the _id of the first match.
			if (c != null && c.moveToFirst())
			{
				// Update existing record
				_id = c.getInt(0);
				this.getDatabase().update("category", contentValues, "id=?", where);
				// Return the Uri that represents the record
				return ContentUris.withAppendedId(CategoryColumns.contentUri, _id);
			}
			// Insert row
			_id = this.getDatabase().insert("category", null, contentValues);
			// SQLiteDatabase.insert returns -1 on failure, which is turned into an exception that
			// the catch below reports, ending in a null result.
			if (_id <= 0L)
			{
				throw new SQLException("Failed to insert row into " + uri);
			}
			return ContentUris.withAppendedId(CategoryColumns.contentUri, _id);
		}
		catch (Exception e)
		{
			// Any failure, including the two checks above, is reported and swallowed, so callers
			// see null instead of an exception.
			ErrorReporter.report(e);
		}
		finally
		{
			// Runs on every path, including the early return after an update.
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
			// With a null selection this deletes every row in the table.
			ret = this.getDatabase().delete("category", selection, selectionArgs);
			break;
		case PATH_SINGLE_ID:
			String id = uri.getPathSegments().get(1);
			StringBuilder whereBuilder = new StringBuilder();
			// Wrapping the caller selection in parentheses keeps an OR inside it from widening the
			// match: "category/5" with "a=? OR b=?" becomes "_id=5 AND (a=? OR b=?)".
			whereBuilder.append("_id=").append(id);
			if (!TextUtils.isEmpty(selection))
			{
				whereBuilder.append(" AND (").append(selection).append(")");
			}
			ret = this.getDatabase().delete("category", whereBuilder.toString(), selectionArgs);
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
			ret = this.getDatabase().update("category", values, selection, selectionArgs);
			break;
		case PATH_SINGLE_ID:
			String id = uri.getPathSegments().get(1);
			// Builds the same "_id=<segment> AND (selection)" clause as delete, inline.
			ret = this.getDatabase().update("category", values, "_id=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")"), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return ret;
	}
}
