/*
 * Checks guest sign-in from the splash against the server that StubServer.ensureRunning brings up
 * once for the class. After sign-in the app must hold a session token, a user id and a positive
 * time, must have stored the four starter plan rows, and must go on to start the home screen.
 */
package com.eldano.sportsman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.ui.activity.MainTabActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    @Test
    public void guestSignInStoresTheSessionAndStarterPlanThenOpensHome() {
        Intent home = Screens.signIn();
        MyApplication app = MyApplication.getInstance();
        assertTrue(app.isLoggedIn());
        assertNotNull(app.getSessionToken());
        assertNotNull(app.getUid());
        assertTrue(Long.valueOf(app.getTime()) > 0);
        Cursor c = app.getContentResolver().query(PlanColumns.contentUri, new String[] { "id", "type" },
                null, null, "type ASC,sindex ASC");
        // The guest's starter plan is four rows: two of type 1 and two of type 2, as the settings
        // tests read them.
        assertEquals(4, c.getCount());
        c.close();
        assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
    }
}
