/*
 * Exposes the record log content URI; the column names come from BaseColumns.
 */
package com.eldano.sportsman.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RecordLogColumns implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.sportsman.absline.provider.recordlog/recordlog");

}
