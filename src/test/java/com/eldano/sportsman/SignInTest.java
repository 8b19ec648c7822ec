package com.eldano.sportsman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.ui.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    @Test
    public void guestSignInStoresTheSessionAndStarterPlanThenOpensHome() {
        SplashActivity splash = Screens.launch(SplashActivity.class);
        ((ViewPager) splash.findViewById(R.id.pager)).setCurrentItem(1);
        Screens.idle(100);
        splash.findViewById(R.id.login).performClick();
        Screens.settle();

        MyApplication app = MyApplication.getInstance();
        assertTrue(app.isLoggedIn());
        assertNotNull(app.getSessionToken());
        assertNotNull(app.getUid());
        assertTrue(Long.valueOf(app.getTime()) > 0);
        Cursor c = app.getContentResolver().query(PlanColumns.contentUri, new String[] { "id", "type" },
                null, null, "type ASC,sindex ASC");
        assertEquals(4, c.getCount());
        c.close();
        assertTrue(splash.isFinishing());
        Intent home = Screens.nextStarted();
        assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
    }
}
