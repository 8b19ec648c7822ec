/*
 * Tests of the action group screen, each opening ActionInfoActivity for group G001 as a signed-in
 * user with a mounted card. They check three things: the group and its exercises are stored in the
 * providers and listed, downloading its videos ends in plan status 2 and opens the workout, and
 * confirming removal clears the plan row. The counts and values asserted are those of the data
 * served for G001, which has three exercises.
 */
package com.eldano.sportsman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.ActgroupColumns;
import com.eldano.sportsman.data.SectionsColumns;
import com.eldano.sportsman.download.StorageUtils;
import com.eldano.sportsman.service.DownloadService;
import com.eldano.sportsman.ui.activity.ActionInfoActivity;
import com.eldano.sportsman.ui.activity.ExerciseActionActivity;
import com.eldano.sportsman.ui.dialog.ExerciseInfoFragment;
import com.eldano.sportsman.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;

public class ActionInfoTest extends SignedIn {

    @Before
    public void device() {
        sdCard();
        // Runs before every test, so each screen opens with the card set up and DownloadService
        // passed to Screens.bindable.
        Screens.bindable(DownloadService.class);
    }

    /**
     * Sends the same id, name and cover extras that SectionItemClickListener puts on its intent,
     * then lets pending work settle before the screen is returned.
     */
    private ActionInfoActivity open(String id) {
        ActionInfoActivity info = Screens.launch(new Intent(app, ActionInfoActivity.class).putExtra("id", id)
                .putExtra("name", "腹肌撕裂者").putExtra("cover", "covers/g001.png"));
        Screens.settle();
        return info;
    }

    /**
     * Counts provider rows matching one selection argument and closes the cursor before returning
     * the count.
     */
    private int count(android.net.Uri uri, String where, String arg) {
        Cursor c = app.getContentResolver().query(uri, null, where, new String[] { arg }, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void groupDetailIsSavedAndShownWithItsExercises() {
        ActionInfoActivity info = open("G001");
        assertEquals(1, count(ActgroupColumns.contentUri, "id=?", "G001"));
        // The three section rows stored under gid G001 match the three exercises the list shows.
        assertEquals(3, count(SectionsColumns.CONTENT_URI, "gid=?", "G001"));
        ListView list = Screens.lists(info.getWindow().getDecorView()).get(0);
        assertEquals(4, list.getCount()); // the header and three exercises
        assertEquals("腹肌撕裂者", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("2min", ((TextView) info.findViewById(R.id.time)).getText().toString());
        assertTrue(info.findViewById(R.id.prompt4).isShown());

        // Position 1 is the first exercise because position 0 is the header. The short idle lets
        // the fragment tagged dialog attach.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Screens.idle(100);
        ExerciseInfoFragment exercise = (ExerciseInfoFragment) info.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("卷腹", ((TextView) exercise.getDialog().findViewById(R.id.header)).getText().toString());
    }

    @Test
    public void downloadingTheGroupsVideosEndsInStatus2AndStartsTheWorkout() {
        ActionInfoActivity info = open("G001");
        info.findViewById(R.id.start).performClick();
        // Settles until the screen finishes. By then each of the three clips must be on the card
        // at 1024 bytes or more, and the workout intent must have been sent.
        Screens.settleUntil(info::isFinishing);
        assertEquals(2, planStatus("G001"));
        for (String video : new String[] { "v-g001-1.mp4", "v-g001-2.mp4", "v-g001-3.mp4" })
            assertTrue(StorageUtils.checkFile(video, StoragePaths.getGroupVideoPath(), 1024));
        Intent workout = Screens.nextStarted();
        assertEquals(ExerciseActionActivity.class.getName(), workout.getComponent().getClassName());
        assertEquals("G001", workout.getStringExtra("id"));
        // The rest interval and calorie extras carry the group's values, 5 and 40 for G001.
        assertEquals(5, workout.getIntExtra("restinterval", 0));
        assertEquals(40, workout.getIntExtra("cal", 0));
        assertTrue(info.isFinishing());
    }

    @Test
    public void removingTheGroupDeletesItsRowAfterTheServerAgrees() {
        ActionInfoActivity info = open("G001");
        info.findViewById(R.id.btn_cancel).performClick();
        // Clicking ok in the confirmation dialog confirms the removal, and settling lets the
        // request finish before the checks.
        Screens.inDialog(info, R.id.ok).performClick();
        Screens.settle();
        // planStatus giving -1 is what the test expects once the plan row is gone.
        assertEquals(-1, planStatus("G001"));
        assertEquals(app.getString(R.string.cou_none), ((TextView) info.findViewById(R.id.starttext)).getText().toString());
        assertFalse(info.findViewById(R.id.btn_cancel).isShown());
    }
}
