/*
 * Content URI for category rows, with the _ID and _COUNT names inherited from BaseColumns.
 */
package com.eldano.sportsman.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CategoryColumns implements BaseColumns{
    public static final Uri contentUri=Uri.parse("content://com.sportsman.absline.provider.category/category");
}
