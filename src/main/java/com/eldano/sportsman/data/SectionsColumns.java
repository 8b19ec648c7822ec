/*
 * Exposes the sections content URI; the column names come from BaseColumns.
 */
package com.eldano.sportsman.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SectionsColumns implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.sportsman.absline.provider.sections/sections");

}
