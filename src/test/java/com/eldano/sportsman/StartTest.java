/*
 * Robolectric start-up check: the tab activity shows the icon view and is finishing after one idle
 * second, and the activity it started next, a splash, has a two-page pager whose second page shows
 * a login view with a click listener.
 */
package com.eldano.sportsman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void loggedOutStartShowsSplashThenTheSignInPage() {
        MainTabActivity main = Screens.launch(MainTabActivity.class);
        assertTrue(main.findViewById(R.id.icon).isShown());
        Screens.idle(1000);
        assertTrue(main.isFinishing());

        SplashActivity splash = Screens.launch(Screens.nextStarted());
        ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
        // The adapter must hold exactly two pages, so item 1, set next, is the last one.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        Screens.idle(500);
        View login = splash.findViewById(R.id.login);
        assertTrue(login.isShown() && login.hasOnClickListeners());
    }
}
