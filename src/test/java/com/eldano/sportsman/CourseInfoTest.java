/*
 * Tests of the long course screen for a signed-in user with a mounted card. They cover details
 * fetched and stored in the courses provider, a video download that outlives the screen, resuming
 * from a partial temp file, and removal from the plan. They also cover saving a workout record
 * after playback and offering the app update for a course not in the plan. Courses L001 and L002
 * come from the data served for the tests. A downloaded course video is named after the course
 * name, not its video key.
 */
package com.eldano.sportsman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ProgressBar;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.CoursesColumns;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.data.RecordsColumns;
import com.eldano.sportsman.service.CommitService;
import com.eldano.sportsman.service.UpdateService;
import com.eldano.sportsman.ui.activity.CourseInfoActivity;
import com.eldano.sportsman.ui.activity.DialogActivity;
import com.eldano.sportsman.ui.activity.Video2Activity;
import com.eldano.sportsman.ui.dialog.ExerciseResultFragment;
import com.eldano.sportsman.ui.dialog.UpdateDialog;
import com.eldano.sportsman.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class CourseInfoTest extends SignedIn {

    @Before
    public void device() {
        sdCard();
    }

    /**
     * Builds the id, name and cover extras CourseInfoActivity reads. The cover path lower-cases
     * the id, so L002 gives covers/l002.png.
     */
    private Intent info(String id, String name) {
        return new Intent(app, CourseInfoActivity.class).putExtra("id", id)
                .putExtra("name", name).putExtra("cover", "covers/" + id.toLowerCase() + ".png");
    }

    private Activity open(String id, String name) {
        Activity info = Screens.launch(info(id, name));
        Screens.settle();
        return info;
    }

    @Test
    public void courseInfoComesFromTheServerIsShownAndSaved() {
        Activity info = open("L002", "核心力量训练");
        assertEquals("核心力量训练", Screens.text(info, R.id.name));
        assertEquals("15min", Screens.text(info, R.id.time));
        assertEquals("110cal", Screens.text(info, R.id.cal));
        assertEquals(app.getString(R.string.cou_added), Screens.text(info, R.id.starttext));
        assertTrue(info.findViewById(R.id.download).isShown());
        // Reading the stored row back shows the server detail was saved, with the video key
        // v-l002.mp4 kept as is.
        Cursor c = app.getContentResolver().query(CoursesColumns.contentUri, new String[] { "video", "image" },
                "id=?", new String[] { "L002" }, null);
        assertTrue(c.moveToFirst());
        assertEquals("v-l002.mp4", c.getString(0));
        c.close();
    }

    @Test
    public void downloadingTheVideoEndsWithTheFileAndPlanStatus2() {
        // Built through an ActivityController, so the test can pause and stop this instance while
        // the download still runs.
        ActivityController<CourseInfoActivity> info = Robolectric.buildActivity(CourseInfoActivity.class,
                info("L001", "燃脂有氧操")).setup();
        Screens.settle();
        info.get().findViewById(R.id.download).performClick();
        assertEquals(1, planStatus("L001")); // the screen opened again shows the download running
        info.pause().stop(); // left before the download ends
        // The finished file takes the course name with .mp4 rather than the key v-l001.mp4.
        File video = new File(StoragePaths.getVideoDir(), "燃脂有氧操.mp4");
        // 1024 bytes is the same minimum that checkFile is given in the group download test.
        assertTrue(Screens.settleUntil(() -> video.length() >= 1024));
        // A fresh screen must read plan status 2 once the file is complete.
        open("L001", "燃脂有氧操");
        assertEquals(2, planStatus("L001"));
    }

    @Test
    public void aDownloadResumesFromItsPartialFile() throws Exception {
        // Seeds the temp folder that DownloadTask keeps partial files in with the first 1000 bytes
        // of the clip, named key plus .download, so the download has a partial file to resume
        // from.
        File dir = new File(StoragePaths.getVideoDir());
        new File(dir, "temp").mkdirs();
        byte[] head = new byte[1000];
        try (InputStream in = new URL("https://media.cdn-host.example/v-l001.mp4").openStream()) {
            // Asserting a full 1000-byte read makes the seeded file exactly that long.
            assertEquals(1000, in.read(head));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "temp/v-l001.mp4.download"))) {
            out.write(head);
        }
        Activity info = open("L001", "燃脂有氧操");
        info.findViewById(R.id.download).performClick();
        Screens.settleUntil(() -> planStatus("L001") == 2);
        assertEquals(2, planStatus("L001"));
        // 4096 bytes is the whole clip: the 1000 seeded bytes plus 3096 fetched after them.
        assertEquals(4096, new File(dir, "燃脂有氧操.mp4").length());
    }

    @Test
    public void removingTheCourseDeletesItsRowAfterTheServerAgrees() {
        Activity info = open("L001", "燃脂有氧操");
        info.findViewById(R.id.btn_cancel).performClick();
        Screens.inDialog(info, R.id.ok).performClick();
        Screens.settle();
        assertEquals(-1, planStatus("L001"));
        assertEquals(app.getString(R.string.cou_none), Screens.text(info, R.id.starttext));
        assertFalse(info.findViewById(R.id.download).isShown());
    }

    @Test
    public void playingACourseForMoreThanAMinuteSavesARecordAndQueuesTheUpload() {
        Activity info = open("L001", "燃脂有氧操");
        info.findViewById(R.id.start).performClick();
        Intent play = Screens.nextStarted();
        // Every media source reports a length of 600000 ms with no preparation delay; the record's
        // calorie share is taken against that length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> { // the decoder reports the video's size
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 180);
        });
        Video2Activity video = Screens.launch(play);
        SurfaceView surface = (SurfaceView) video.findViewById(R.id.surface);
        // Each callback registered on the fake holder is told by hand that the surface exists,
        // letting the activity start using it.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(surface.getHolder());
        // Advances the clock 90000 ms, which becomes the 90-second duration checked below.
        Screens.idle(90000);
        video.onBackPressed();
        // Back opens a confirmation dialog, and ok ends the session so the record is saved.
        Screens.inDialog(video, R.id.ok).performClick();
        Screens.idle(100);

        Cursor c = app.getContentResolver().query(RecordsColumns.CONTENT_URI, new String[] { "id", "type", "duration", "calorie" },
                null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("L001", c.getString(0));
        assertEquals(1, c.getInt(1));
        // Duration 90 is the idled 90000 ms in seconds, and the calorie share below is 80 * 90 /
        // 600 = 12.
        assertEquals(90, c.getInt(2));
        assertEquals(12, c.getInt(3)); // 80 cal over 600 s
        c.close();
        // The next started service must be CommitService, the one queued to upload the record.
        assertEquals(CommitService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(video.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ExerciseResultFragment);
    }

    @Test
    public void startingACourseNotInThePlanOffersTheUpdate() {
        // Deleting the plan row first makes the screen show the not-in-plan label, so start opens
        // the update dialog instead of playing.
        app.getContentResolver().delete(PlanColumns.contentUri, "id=?", new String[] { "L001" });
        Activity info = open("L001", "燃脂有氧操");
        assertEquals(app.getString(R.string.cou_none), Screens.text(info, R.id.starttext));
        info.findViewById(R.id.start).performClick();
        Intent dialog = Screens.nextStarted();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(UpdateDialog.class.getName(), dialog.getStringExtra("fragmentname"));

        // UpdateService is passed to Screens.bindable before the dialog screen opens and its
        // update button is clicked.
        Screens.bindable(UpdateService.class);
        Activity update = Screens.launch(dialog);
        update.findViewById(R.id.update).performClick();
        // Waits for the install intent, which appears once the package download has finished.
        Screens.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = Screens.nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded package is 2048 bytes, and the progress bar reads 100 at completion.
        assertEquals(2048, new File(install.getData().getPath()).length());
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.progress)).getProgress());
        update.findViewById(R.id.update).performClick(); // now reads 立即升级: installs
        Screens.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(install.getData(), Screens.nextStarted().getData());
    }
}
