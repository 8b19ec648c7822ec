/*
 * Content URI of the plan table; PlanProvider builds each inserted row's URI on it.
 */
package com.eldano.sportsman.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class PlanColumns implements BaseColumns {
    public static final Uri contentUri=Uri.parse("content://com.sportsman.absline.provider.plan/plan");
}
