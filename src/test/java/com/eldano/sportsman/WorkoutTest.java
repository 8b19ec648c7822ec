/*
 * Robolectric tests of a workout, run on the SignedIn base class, whose app field supplies the
 * content resolver, prefs and system services. startWorkout opens the info screen for a group id,
 * clicks start and builds the exercise activity from the next started intent, keeping its
 * controller in the workout field. Time moves through Screens.idle, mostly a second at a time,
 * while the fragment tagged "dialog" tells rest from result. The tests cover the finished record's
 * upload and syncs, skipping rest, jumping between exercises, controls that hold the count, and a
 * failed upload kept for a timed retry.
 */
package com.eldano.sportsman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.data.RecordsColumns;
import com.eldano.sportsman.service.AudioService;
import com.eldano.sportsman.service.CommitService;
import com.eldano.sportsman.service.DownloadService;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.activity.ActionInfoActivity;
import com.eldano.sportsman.ui.activity.ExerciseActionActivity;
import com.eldano.sportsman.ui.dialog.ExerciseResultFragment;
import com.eldano.sportsman.ui.dialog.RestFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

public class WorkoutTest extends SignedIn {

    /**
     * Runs before each test: it sets up the SD card, reports every media source as a 2000 ms clip
     * prepared with no delay, and makes the download and audio services bindable.
     */
    @Before
    public void device() {
        sdCard();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(2000, 0));
        Screens.bindable(DownloadService.class);
        Screens.bindable(AudioService.class);
    }

    /**
     * Controller from the latest startWorkout. The lifecycle steps and recreate go through it, and
     * after recreate only its get() returns the live activity.
     */
    private ActivityController<ExerciseActionActivity> workout;

    /**
     * The group string is passed as both id and name, with an empty cover. The next started intent
     * is read only once the info activity is finishing.
     */
    private ExerciseActionActivity startWorkout(String group) {
        ActionInfoActivity info = Screens.launch(new Intent(app, ActionInfoActivity.class).putExtra("id", group)
                .putExtra("name", group).putExtra("cover", ""));
        Screens.settle();
        info.findViewById(R.id.start).performClick();
        Screens.settleUntil(info::isFinishing);
        // setup() takes the new activity through create, start, post-create, resume and visible
        // before it is returned.
        workout = Robolectric.buildActivity(ExerciseActionActivity.class, Screens.nextStarted()).setup();
        return workout.get();
    }

    /**
     * Returns null when no fragment has this tag; the tests tell rest from result by the returned
     * type.
     */
    private static Fragment dialog(ExerciseActionActivity workout) {
        return workout.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** Runs the workout's clock a second at a time until the result shows (at most the given seconds). */
    private static void runUntilResult(ExerciseActionActivity workout, int seconds) {
        // Stops as soon as a result fragment is found, so the clock moves on by at most seconds ×
        // 1000 ms.
        for (int i = 0; i < seconds && !(dialog(workout) instanceof ExerciseResultFragment); i++)
            Screens.idle(1000);
    }

    @Test
    public void aWholeWorkoutEndsWithTheRecordOnTheServerAndTheResult() {
        ExerciseActionActivity workout = startWorkout("G002");
        runUntilResult(workout, 120);
        assertTrue(dialog(workout) instanceof ExerciseResultFragment);
        Screens.settle(); // the upload, then the record and total syncs

        Cursor c = app.getContentResolver().query(RecordsColumns.CONTENT_URI, null, null, null, null);
        assertEquals(0, c.getCount()); // sent and deleted
        c.close();
        c = app.getContentResolver().query(PlanColumns.contentUri, new String[] { "calorie", "duration" }, "id=?",
                new String[] { "G002" }, null);
        c.moveToFirst();
        assertEquals(5, c.getInt(0)); // all sets done: the whole calorie goal, as the server now has it
        assertTrue(c.getInt(1) > 0);
        c.close();
        assertEquals(5, app.getUserPrefs().getInt("total", 0));
        // recreate replaces the activity, so the result dialog is then looked up on
        // this.workout.get(), not on the old local instance.
        this.workout.recreate(); // turned
        assertEquals("5cal", ((TextView) Screens.inDialog(this.workout.get(), R.id.cal)).getText().toString());
    }

    @Test
    public void skippingTheRestMovesOnToTheNextExercise() {
        ExerciseActionActivity workout = startWorkout("G002");
        // Up to 60 one-second steps until a rest fragment shows; if none does, the cast or the
        // click below fails the test.
        for (int i = 0; i < 60 && !(dialog(workout) instanceof RestFragment); i++)
            Screens.idle(1000);
        RestFragment rest = (RestFragment) dialog(workout);
        rest.getDialog().findViewById(R.id.skip).performClick();
        Screens.idle(1500);
        assertNull(dialog(workout));
        assertEquals("2/2", ((TextView) workout.findViewById(R.id.btn_cancel)).getText().toString());
        View video = workout.findViewById(R.id.videoview); // as a scrolling parent measures it
        video.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // A 320 px width must give a 180 px height, a 16:9 ratio: 320 × 9 / 16 = 180.
        assertEquals(180, video.getMeasuredHeight());
    }

    @Test
    public void nextAndTheMenuJumpToAnotherExercise() {
        ExerciseActionActivity activity = startWorkout("G001");
        TextView position = (TextView) activity.findViewById(R.id.btn_cancel);
        Screens.idle(5000);
        for (int set = 1; set <= 3; set++) { // next skips a set; the first exercise has three
            // The label is checked before each click, so it must read 1/3 through all three clicks
            // and read 2/3 only after the third.
            assertEquals("1/3", position.getText().toString());
            activity.findViewById(R.id.next).performClick();
            Screens.idle(100);
        }
        assertEquals("2/3", position.getText().toString());

        // The menu's intent is kept, and the workout is paused and stopped before that intent is
        // launched.
        activity.findViewById(R.id.menu).performClick();
        Intent menu = Screens.nextStarted();
        workout.pause().stop();
        Activity list = Screens.launch(menu);
        Screens.settle();
        // The first ListView under the menu holds the exercises; position 2 is the third, which
        // the later 3/3 confirms.
        ListView exercises = Screens.lists(list.getWindow().getDecorView()).get(0);
        exercises.performItemClick(exercises.getChildAt(2), 2, 0);
        assertTrue(list.isFinishing());
        // The list's result intent is handed to the workout by hand before it is started and
        // resumed again.
        shadowOf(activity).receiveResult(menu, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        workout.start().resume();
        Screens.idle(1500);
        assertEquals("3/3", position.getText().toString());
        activity.findViewById(R.id.next).performClick(); // the last exercise has two sets
        Screens.idle(100);
        // There is no dialog after the first set and a result after the second, so the last set
        // ends the workout.
        assertNull(dialog(activity));
        activity.findViewById(R.id.next).performClick();
        Screens.idle(100);
        assertTrue(dialog(activity) instanceof ExerciseResultFragment);
    }

    private static String timeCount(ExerciseActionActivity workout) {
        return ((TextView) workout.findViewById(R.id.timecount)).getText().toString();
    }

    /** Each control pauses the counting and its dialog's close resumes it. */
    @Test
    public void pauseVolumeAndHelpEachHoldTheCountUntilClosed() {
        ExerciseActionActivity workout = startWorkout("G002");
        for (int i = 0; i < 30 && timeCount(workout).isEmpty(); i++)
            Screens.idle(1000);
        // controls and closers pair by index: pause closes through icon, sound through ok, and
        // help through btn_back.
        int[] controls = { R.id.pause, R.id.sound, R.id.help };
        int[] closers = { R.id.icon, R.id.ok, R.id.btn_back };
        for (int k = 0; k < controls.length; k++) {
            workout.findViewById(controls[k]).performClick();
            Screens.idle(100);
            String held = timeCount(workout);
            Screens.idle(3000);
            // The text read 100 ms after the click must still be the same three seconds later, so
            // the control held the count.
            assertEquals(held, timeCount(workout));
            BaseDialogFragment shown = null;
            for (Fragment f : workout.getSupportFragmentManager().getFragments())
                if (f instanceof BaseDialogFragment) shown = (BaseDialogFragment) f;
            if (controls[k] == R.id.sound) {
                ((SeekBar) shown.getDialog().findViewById(R.id.countv)).setProgress(3);
                assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                        .getStreamVolume(AudioManager.STREAM_NOTIFICATION));
            }
            shown.getDialog().findViewById(closers[k]).performClick();
            Screens.idle(3000);
            // Three seconds after the close, the text must have changed, so counting runs again.
            assertNotEquals(held, timeCount(workout));
        }
    }

    @Test
    public void endingEarlySavesTheSetsDoneAndAFailedUploadIsRetriedLater() {
        ExerciseActionActivity workout = startWorkout("G002");
        for (int i = 0; i < 60 && !(dialog(workout) instanceof RestFragment); i++)
            Screens.idle(1000);
        // The session is expired before the early end, and the record is then expected to stay
        // unsent with status 0.
        Screens.expireSession();
        workout.onBackPressed();
        Screens.inDialog(workout, R.id.ok).performClick();
        Screens.settle();

        assertTrue(dialog(workout) instanceof ExerciseResultFragment);
        Cursor c = app.getContentResolver().query(RecordsColumns.CONTENT_URI, new String[] { "calorie", "type" },
                "status=0", null, null);
        assertTrue(c.moveToFirst()); // kept for the retry
        assertEquals(2, c.getInt(0)); // one of two sets: half of 5, rounded down
        assertEquals(2, c.getInt(1));
        c.close();
        ScheduledAlarm retry = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The retry must be set more than 290000 ms ahead, just under five minutes.
        assertTrue(retry.getTriggerAtMs() - System.currentTimeMillis() > 290000);
        assertEquals(CommitService.class.getName(), shadowOf(retry.operation).getSavedIntent().getComponent().getClassName());
    }
}
