/*
 * Content URI of the actgroup table, served by SectionProvider, plus the BaseColumns names.
 */
package com.eldano.sportsman.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ActgroupColumns implements BaseColumns {
    public static final Uri contentUri=Uri.parse("content://com.sportsman.absline.provider.sections/actgroup");
}
