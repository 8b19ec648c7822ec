/*
 * Content URI for courses rows, with the _ID and _COUNT column names from BaseColumns.
 */
package com.eldano.sportsman.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CoursesColumns implements BaseColumns {
    public static final Uri contentUri=Uri.parse("content://com.sportsman.absline.provider.courses/courses");
}
