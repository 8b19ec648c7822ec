/*
 * Drives the app through the push SDK's sendPayload, Robolectric's shadow connectivity manager
 * followed by a CONNECTIVITY_ACTION broadcast, and a broadcast with the REG action. Each test then
 * reads the effect from the next started intent, from the user pref "clientid", or from the count
 * of records with status 0. Most tests open home first, because the syncs it starts are what send
 * data out.
 */
package com.eldano.sportsman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.support.v4.app.FragmentActivity;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.RecordsColumns;
import com.eldano.sportsman.service.SyncService;
import com.eldano.sportsman.ui.activity.ActionInfoActivity;
import com.eldano.sportsman.ui.activity.CourseInfoActivity;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.ui.settings.AboutFragment;
import com.eldano.sportsman.util.DesUtils;
import com.eldano.sportsman.util.PhoneUtils;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Messages from outside the app: push payloads, the push client id, connectivity and the session hand-off. */
public class OutsideTest extends SignedIn {
    /**
     * The two %s slots take the course id and course type. The name and cover are fixed as "n" and
     * "c" so the extras of the opened screen can be compared with them.
     */
    private static final String COURSE = "{\"type\":\"new_course\",\"course_id\":\"%s\",\"course_type\":\"%s\",\"course_name\":\"n\",\"course_cover\":\"c\"}";

    private void home() {
        Screens.launch(MainTabActivity.class);
        Screens.settle();
    }

    /**
     * Returns null when the payload opened nothing, and the push-off test relies on that null.
     */
    private Intent push(String json) {
        PushManager.getInstance().sendPayload(app, json.getBytes());
        Screens.idle(10);
        return Screens.nextStarted();
    }

    private boolean clientIdSent() {
        // False until the client id has been sent; the sync tests wait for it to become true.
        return app.getUserPrefs().getBoolean("clientid", false);
    }

    @Test
    public void eachPayloadOpensItsScreen() {
        home();
        // A reminder payload opens the main tab activity.
        assertEquals(MainTabActivity.class.getName(), push("{\"type\":\"remind_exercise\"}").getComponent().getClassName());

        // The intent started by the course push is used to build MainTabActivity. While setting
        // up, that activity starts CourseInfoActivity with the id, name and cover from the
        // payload.
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class,
                push(String.format(COURSE, "L001", "long"))).setup();
        Intent info = Screens.nextStarted();
        assertEquals(CourseInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("L001", info.getStringExtra("id"));
        assertEquals("n", info.getStringExtra("name"));
        assertEquals("c", info.getStringExtra("cover"));
        // back home from a workout's result does not open the pushed course again
        main.newIntent(new Intent(app, MainTabActivity.class).setAction(Intent.ACTION_MAIN));
        assertNull(Screens.nextStarted());

        // A course of type "group" goes through the same activity, but ends in ActionInfoActivity.
        Screens.launch(push(String.format(COURSE, "G001", "group")));
        assertEquals(ActionInfoActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        // An update notice opens a screen whose container holds AboutFragment.
        FragmentActivity detail = Screens.launch(push("{\"type\":\"notice_update\"}"));
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutFragment);
    }

    @Test
    public void withPushOffNothingOpens() {
        home();
        // Once the push service is stopped, a reminder payload starts no screen at all.
        PushManager.getInstance().stopService(app);
        assertNull(push("{\"type\":\"remind_exercise\"}"));
    }

    @Test
    public void theClientIdReachesTheServerWhenSyncStarts() {
        // The flag is false before home opens, so it is the sync started from home that sends the
        // id.
        assertFalse(clientIdSent());
        home();
        assertTrue(Screens.settleUntil(this::clientIdSent));
    }

    @Test
    public void connectivityBackSendsTheRecordsAndAnUnsentClientId() {
        // sync starts before push has a client id: the empty id is refused and stays unsent
        app.startService(new Intent(app, SyncService.class));
        // Push has not been initialized yet here, so the first attempt to send the client id fails
        // and leaves the flag false.
        Screens.settle();
        assertFalse(clientIdSent());
        // Push gets its client id only now, after the failed attempt.
        PushManager.getInstance().initialize(app);
        unsentRecord("G001", 30, 125, System.currentTimeMillis());

        // While offline, the record stays unsent.
        connectivity(false);
        assertEquals(1, unsent());
        // When the connection comes back, both the record and the client id are sent, without home
        // being opened.
        connectivity(true);
        assertTrue(Screens.settleUntil(() -> unsent() == 0));
        assertTrue(Screens.settleUntil(this::clientIdSent));
    }

    private void connectivity(boolean on) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Clearing first leaves the mobile network as the only one, so its state alone decides
        // whether the app sees a connection.
        cm.clearAllNetworks();
        // The arguments are the state, the type, subtype 0, available, and connected when on is
        // true.
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                on ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, on));
        // Changing the shadow sends nothing by itself; this broadcast is what the app's receivers
        // react to.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.settle();
    }

    private int unsent() {
        // Unsent records are those with status 0; in these tests the count falls to 0 once the
        // records have been sent.
        Cursor c = app.getContentResolver().query(RecordsColumns.CONTENT_URI, null, "status=0", null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void theHandOffCarriesTheSession() {
        // The request broadcast, with type 0.
        Intent reg = new Intent("com.eldano.sportsman.action.REG").putExtra("type", 0);
        app.sendBroadcast(reg);
        Screens.idle(10);
        Intent view = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("sportmanmsg://sport", view.getDataString());
        assertEquals(app.getUserName(), view.getStringExtra("user"));
        assertEquals(app.getUid(), view.getStringExtra("userid"));
        // The token sent is the stored "sessiontoken" decrypted by DesUtils, with the first eight
        // characters of the device id as the key.
        assertEquals(DesUtils.decrypt(app.getUserPrefs().getString("sessiontoken", null),
                PhoneUtils.getDeviceId(app).substring(0, 8)), view.getStringExtra("token"));
        assertEquals("9", view.getStringExtra("source"));
        assertEquals(app.getTime(), view.getStringExtra("time"));
        // After logout the same broadcast starts nothing, so the hand-off only answers while a
        // session exists.
        app.logout();
        app.sendBroadcast(reg);
        Screens.idle(10);
        assertNull(Screens.nextStarted());
    }
}
