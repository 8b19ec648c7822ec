/*
 * Derives the next plan sort index from the count of type-0 plan rows, and closes cursors while
 * tolerating null.
 */
package com.eldano.sportsman.util;

import android.content.Context;
import android.database.Cursor;

import com.eldano.sportsman.data.PlanColumns;

public final class CursorUtils {
	public static final int getNextSortIndex(Context context) {
		int plans = 0;
		Cursor cursor = context.getContentResolver().query(PlanColumns.contentUri, null, "type=0", null, null);
		// An empty or null cursor leaves the count at 0; with three such plans the next index is
		// 3.
		if (cursor != null && cursor.moveToFirst())
			plans = cursor.getCount();
		closeCursor(cursor);
		return plans;
	}

	public static final void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}
}
