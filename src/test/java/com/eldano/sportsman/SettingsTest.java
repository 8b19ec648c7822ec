/*
 * Drives the settings screens as a signed-in guest, as a user would, by clicking views and then
 * checking screen text, files on disk, rows of the plan content provider and the app's stored
 * settings. The page helpers launch an activity and then settle, so work started while the screen
 * opens has finished and its results are on screen before a test reads them. Some tests first
 * create files under the app's cache paths and then open the page that reports or deletes them.
 * Other tests end the session on the server first, to see how a screen handles a failed request.
 */
package com.eldano.sportsman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.download.StorageUtils;
import com.eldano.sportsman.image.ImageLoaderHelper;
import com.eldano.sportsman.service.UpdateService;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.ui.activity.DialogActivity;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.ui.activity.SplashActivity;
import com.eldano.sportsman.ui.dialog.ReLoginDialogFragment;
import com.eldano.sportsman.ui.settings.AboutFragment;
import com.eldano.sportsman.ui.settings.ClearCacheFragment;
import com.eldano.sportsman.ui.settings.NoticeSettingFragment;
import com.eldano.sportsman.ui.settings.SettingFragment;
import com.eldano.sportsman.ui.settings.SuggestionFragment;
import com.eldano.sportsman.util.StoragePaths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class SettingsTest extends SignedIn {

    /**
     * Settling after the launch lets the AsyncTasks, pool threads and services that the screen
     * starts as it opens finish, and delivers their results to the main thread before the caller
     * looks.
     */
    private static FragmentActivity page(Intent intent) {
        FragmentActivity a = Screens.launch(intent);
        Screens.settle();
        return a;
    }

    /**
     * The extra "fragmentname" holds the fragment's class name. The entry test checks that the
     * settings entries put the same key on the intents they start.
     */
    private static FragmentActivity page(Class<?> activity, Class<?> fragment) {
        return page(new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("fragmentname", fragment.getName()));
    }

    /**
     * Opening home also makes the app fetch the user again. The notice test relies on this to
     * reload the settings from the server.
     */
    private static FragmentActivity home() {
        return page(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
    }

    /** Settings as home's button opens them. */
    private static FragmentActivity settings() {
        // The click only records the start of the settings activity. nextStarted takes that
        // intent, and page launches it and settles.
        home().findViewById(R.id.btn_back).performClick();
        return page(Screens.nextStarted());
    }

    /**
     * The fragment in R.id.container. Tests call its onClick directly for entries that are not
     * shown on screen.
     */
    private static BaseFragment fragment(FragmentActivity a) {
        return (BaseFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Parent folders are created first so the write cannot fail on a missing path. The file holds
     * size zero bytes, so only its length matters to the pages that report cache sizes.
     */
    private static void write(String path, int size) throws IOException {
        new File(path).getParentFile().mkdirs();
        Files.write(Paths.get(path), new byte[size]);
    }

    @Test
    public void settingsShowTheFetchedUserAndOpenTheEntries() {
        FragmentActivity settings = settings();
        assertEquals(app.getUserInfo().name, Screens.text(settings, R.id.name));
        // the server's 64 px avatar in place of the 48 px default
        assertEquals(64, ((BitmapDrawable) ((ImageView) settings.findViewById(R.id.avatar)).getDrawable()).getBitmap().getWidth());
        // These entries exist in the layout but are not shown to a guest.
        for (int id : new int[] { R.id.exit, R.id.noticesetting, R.id.userinfo, R.id.favourite })
            assertFalse(settings.findViewById(id).isShown());
        int[] entries = { R.id.clearcache, R.id.suggestion, R.id.about };
        Class<?>[] pages = { ClearCacheFragment.class, SuggestionFragment.class, AboutFragment.class };
        // Each click starts one activity, and nextStarted takes one intent per pass, so entries
        // and pages must stay in matching order.
        for (int i = 0; i < entries.length; i++) {
            settings.findViewById(entries[i]).performClick();
            Intent started = Screens.nextStarted();
            assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(pages[i].getName(), started.getStringExtra("fragmentname"));
        }
    }

    @Test
    public void imageCacheShowsItsSizeAndClearsAfterConfirm() throws IOException {
        // A 1536-byte file in the image disk cache makes the page report a non-zero size.
        write(ImageLoaderHelper.getInstance().getDiskCache().getDirectory() + "/x", 1536);
        FragmentActivity page = page(DetailActivity.class, ClearCacheFragment.class);
        assertNotEquals(app.getString(R.string.set_hold) + "0.00B", Screens.text(page, R.id.imagetext));
        page.findViewById(R.id.clearimage).performClick();
        // inDialog idles the looper before it looks, so the confirm dialog is already shown when
        // its ok button is clicked.
        Screens.inDialog(page, R.id.ok).performClick();
        Screens.settle();
        assertEquals(app.getString(R.string.set_hold) + "0.00B", Screens.text(page, R.id.imagetext));
    }

    /** A course video and a group video where the downloads put them, listed from the cache page. */
    private ListView videoList() throws IOException {
        // Mounts the card and empties the app's folders, so the total counts only the two files
        // written next.
        sdCard();
        write(StorageUtils.downloadDir + "核心力量训练.mp4", 2048);
        write(StoragePaths.getGroupVideoPath() + "v-g001-1.mp4", 1024);
        FragmentActivity page = page(DetailActivity.class, ClearCacheFragment.class);
        // 2048 + 1024 = 3072 bytes, which the page shows as 3.00K. Sizes are in units of 1024 with
        // two decimals.
        assertEquals(app.getString(R.string.set_hold) + "3.00K", Screens.text(page, R.id.videotext));
        page.findViewById(R.id.clearvideo).performClick();
        // The list screen is launched without settling, so its rows come straight from its
        // adapter.
        FragmentActivity list = Screens.launch(Screens.nextStarted());
        ListView lv = (ListView) list.findViewById(android.R.id.list);
        // A ListView creates its rows only during layout, so it is measured and laid out before
        // texts or getChildAt can see any rows.
        lv.measure(0, 0);
        lv.layout(0, 0, 320, 2000);
        // Row 0 is the group video folder at 1.00K (1024 bytes). Row 1 is the course file at 2.00K
        // (2048 bytes).
        assertEquals("动作组视频\n已缓存：1.00K\n核心力量训练.mp4\n已缓存：2.00K\n", Screens.texts(lv));
        return lv;
    }

    /**
     * Ticks the row's check box, then presses the delete button in the list's parent. The list is
     * laid out again so its rows show the adapter after the deletion.
     */
    private static void deleteChecked(ListView lv, int row) {
        lv.getChildAt(row).findViewById(R.id.check).performClick();
        ((View) lv.getParent()).findViewById(R.id.btn_cancel).performClick();
        lv.measure(0, 0);
        lv.layout(0, 0, 320, 2000);
    }

    @Test
    public void videoCacheListsTheVideosAndDeletesTheCheckedOnes() throws IOException {
        ListView lv = videoList();
        // Row 1 is the course file, so only that file goes and the group folder stays.
        deleteChecked(lv, 1);
        assertFalse(new File(StorageUtils.downloadDir + "核心力量训练.mp4").exists());
        assertTrue(new File(StoragePaths.getGroupVideoPath() + "v-g001-1.mp4").exists());
        assertEquals("动作组视频\n已缓存：1.00K\n", Screens.texts(lv));
    }

    @Test
    public void deletingTheGroupFolderResetsTheGroupPlanRows() throws IOException {
        ContentValues done = new ContentValues();
        done.put("status", 2);
        // A null selection updates every plan row, marking all of them with status 2 before the
        // deletion.
        app.getContentResolver().update(PlanColumns.contentUri, done, null, null);
        // Row 0 is the group folder, and deleting it removes the whole folder.
        deleteChecked(videoList(), 0);
        assertFalse(new File(StoragePaths.getGroupVideoPath()).exists());
        Cursor c = app.getContentResolver().query(PlanColumns.contentUri, new String[] { "type", "status" }, null, null, null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) rows.append(c.getInt(0)).append(':').append(c.getInt(1)).append(' ');
        c.close();
        // Type 1 rows keep status 2 and type 2 rows return to 0, so only the group plan rows are
        // reset. The four rows are the starter plan that guest sign-in stores.
        assertEquals("1:2 1:2 2:0 2:0 ", rows.toString());
    }

    @Test
    public void feedbackIsPostedAndTheTextCleared() {
        FragmentActivity page = page(DetailActivity.class, SuggestionFragment.class);
        EditText edit = (EditText) page.findViewById(R.id.edit);
        page.findViewById(R.id.btn_cancel).performClick(); // blank text: nothing happens
        Screens.settle();
        // The blank submit neither shows a toast nor starts a request.
        assertNull(ShadowToast.getLatestToast());
        edit.setText("更多拉伸课程");
        ((EditText) page.findViewById(R.id.email)).setText("a.b@mail.test");
        page.findViewById(R.id.btn_cancel).performClick();
        Screens.settle();
        // With text and a valid address, the post succeeds: a toast confirms it and the feedback
        // text is emptied.
        assertEquals(app.getString(R.string.set_commitok), Screens.toast());
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void aBadEmailIsRefused() {
        FragmentActivity page = page(DetailActivity.class, SuggestionFragment.class);
        ((EditText) page.findViewById(R.id.edit)).setText("好");
        ((EditText) page.findViewById(R.id.email)).setText("a@b");
        page.findViewById(R.id.btn_cancel).performClick();
        Screens.settle();
        // "a@b" has no dot after the @, and the page refuses it with a toast before anything is
        // sent. The typed feedback stays in place.
        assertEquals(app.getString(R.string.set_emailerror), Screens.toast());
        assertEquals("好", Screens.text(page, R.id.edit));
    }

    @Test
    public void aboutDownloadsTheUpdateWithPauseAndResumeThenOpensTheInstaller() throws IOException {
        // The download needs mounted storage with room, and its folder must start empty.
        sdCard();
        // AboutFragment binds to UpdateService, and this makes that binding reach a real service
        // instance.
        Screens.bindable(UpdateService.class);
        FragmentActivity page = page(DetailActivity.class, AboutFragment.class);
        assertEquals(app.getString(R.string.app_version), Screens.text(page, R.id.version));
        TextView update = (TextView) page.findViewById(R.id.update);
        // The update button shows this text once the file is complete.
        java.util.function.BooleanSupplier done = () -> "立即升级".equals(update.getText().toString());
        update.performClick();
        Screens.settleUntil(done); // the download runs on a thread of its own
        // The file name the download is expected to use in the update folder.
        File apk = new File(StoragePaths.UPDATE_DIR, "absline-1.1.apk");
        assertEquals(100, ((ProgressBar) page.findViewById(R.id.progress)).getProgress());
        assertTrue(done.getAsBoolean());
        // On completion the app starts an ACTION_VIEW intent for the downloaded file to open the
        // installer.
        Intent install = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());

        update.performClick(); // the file is whole: the installer opens again
        Screens.settleUntil(done);
        // The second click reuses the finished file and does not download it again.
        assertEquals(install.getData(), Screens.nextStarted().getData());
        update.performClick(); // starts again
        update.performClick(); // pause
        // While paused, the button shows the resume text.
        assertEquals("继续", update.getText().toString());
        new RandomAccessFile(apk, "rw").setLength(1000); // as a paused download leaves it
        update.performClick(); // resumes from byte 1000
        Screens.settleUntil(done);
        // After resuming from byte 1000 the file must match stubs/server/files/absline.apk byte
        // for byte, so the resume added the rest with no gap and no repeat.
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/server/files/absline.apk")), Files.readAllBytes(apk.toPath())));
        assertEquals(install.getData(), Screens.nextStarted().getData());
    }

    @Test
    public void noticeSettingsShowTheStoredSwitchesAndSaveChanges() throws Exception {
        FragmentActivity settings = settings();
        fragment(settings).onClick(settings.findViewById(R.id.noticesetting)); // a hidden entry
        FragmentActivity page = page(Screens.nextStarted());
        // The switch under R.id.friendnotice holds the do-not-disturb setting.
        Switch at = (Switch) page.findViewById(R.id.atnotice), dnd = (Switch) page.findViewById(R.id.friendnotice);
        // The stored defaults: the at switch is on, do-not-disturb is off, and the range starts at
        // 22:00.
        assertTrue(at.isChecked());
        assertFalse(dnd.isChecked());
        assertEquals("22:00", Screens.text(page, R.id.starttime));
        at.performClick();
        // Settling after each switch lets each change's save finish before the next one starts.
        Screens.settle();
        dnd.performClick();
        Screens.settle();
        page.findViewById(R.id.starttime).performClick();
        ((TimePicker) Screens.inDialog(page, R.id.start)).setCurrentHour(23);
        ((TimePicker) Screens.inDialog(page, R.id.end)).setCurrentHour(6);
        Screens.inDialog(page, R.id.ok).performClick();
        Screens.settle();
        assertEquals("23:00", Screens.text(page, R.id.starttime));
        assertEquals("06:00", Screens.text(page, R.id.endtime));
        // Turning do-not-disturb on saves "set":1 together with the chosen range.
        String range = "{\"set\":1,\"start\":\"23:00\",\"end\":\"06:00\"}";
        assertEquals(0, app.getSettings().getInt("at_alert"));
        assertEquals(range, app.getSettings().getJSONObject("messages_dnd").toString());
        // the server kept them: a fresh user fetch brings them back
        app.getUserPrefs().edit().remove("setting").commit();
        home();
        assertEquals(0, app.getSettings().getInt("at_alert"));
        assertEquals(range, app.getSettings().getJSONObject("messages_dnd").toString());
    }

    @Test
    public void aFailedSettingsPutFlipsTheSwitchBack() throws Exception {
        // With the session ended, the save that the switch triggers fails.
        Screens.expireSession();
        FragmentActivity page = page(DetailActivity.class, NoticeSettingFragment.class);
        Switch comment = (Switch) page.findViewById(R.id.commentnotice);
        comment.performClick();
        Screens.settle();
        // The click moved the switch off. The failed save puts it back on and keeps the stored
        // value at 1.
        assertTrue(comment.isChecked());
        assertEquals(app.getString(R.string.http_netfailed), Screens.toast());
        assertEquals(1, app.getSettings().getInt("comment_alert"));
    }

    private static void showsTheSplash() {
        // The activity started by the last step shows the splash only after a delay, so the looper
        // runs for 1000 ms on the fake clock.
        Screens.launch(Screens.nextStarted());
        Screens.idle(1000);
        assertEquals(SplashActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void logOutClearsTheSessionAndShowsTheSplash() {
        FragmentActivity settings = page(ContainerActivity.class, SettingFragment.class);
        // The exit entry is hidden, so the fragment's handler is called directly.
        fragment(settings).onClick(settings.findViewById(R.id.exit));
        Screens.inDialog(settings, R.id.ok).performClick();
        Screens.settle();
        assertFalse(app.isLoggedIn());
        // Logging out also deletes the local database.
        assertFalse(app.getDatabasePath("sportdata").exists());
        showsTheSplash();
    }

    @Test
    public void reLoginExitJustClosesAndOkSignsOutToTheSplash() {
        FragmentActivity dialog = page(DialogActivity.class, ReLoginDialogFragment.class);
        // Exit only finishes the dialog activity and leaves the session in place.
        dialog.findViewById(R.id.exit).performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(app.isLoggedIn());
        // Ok signs out at once, before any settling.
        page(DialogActivity.class, ReLoginDialogFragment.class).findViewById(R.id.ok).performClick();
        assertFalse(app.isLoggedIn());
        showsTheSplash();
        // Signing in again after the log-out must still work.
        Screens.signIn();
        assertTrue(app.isLoggedIn());
    }
}
