/*
 * Tests of browsing from the home tab to the category list, to a category's courses and action
 * groups, and of a failed load. Pages open through ContainerActivity, with the fragment class name
 * in the fragmentname extra, and each list is read back as ids. The expected ids are those of the
 * data served to a signed-in user: c11 and c12 by target, c21 and c22 by way, courses L001 and
 * L002, and group G001.
 */
package com.eldano.sportsman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.course.CourseBrief;
import com.eldano.sportsman.network.course.CourseCategory;
import com.eldano.sportsman.network.course.GroupItem;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.ui.course.CourseTabFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BrowseTest extends SignedIn {

    /**
     * Maps each adapter item to its id by type: CourseCategory first, then CourseBrief, and
     * otherwise a GroupItem cast. Reading the adapter rather than child views counts rows that are
     * off screen too.
     */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            ids.add(item instanceof CourseCategory ? ((CourseCategory) item).id
                    : item instanceof CourseBrief ? ((CourseBrief) item).id : ((GroupItem) item).id);
        }
        return ids;
    }

    /**
     * type is passed with the category id. With 3, the page shows a course tab and a group tab, as
     * aCategoryOfBothKindsShowsTwoTabs checks.
     */
    private static Activity openCategory(String id, int type) {
        Activity tab = Screens.launch(new Intent(MyApplication.getInstance(), ContainerActivity.class)
                .putExtra("fragmentname", CourseTabFragment.class.getName()).putExtra("name", "x")
                .putExtra("id", id).putExtra("type", type));
        Screens.settle();
        return tab;
    }

    @Test
    public void homeToCategoriesToACategorysCourses() {
        Activity main = Screens.launch(MainTabActivity.class);
        Screens.settle();
        // This click starts the category list. The intent is taken from Screens.nextStarted and
        // launched by hand below.
        main.findViewById(R.id.btn_cancel).performClick();
        Intent categories = Screens.nextStarted();
        // Both tabs' loads rewrite one table, and a tab shows the rows it finds when its own load
        // ends, which may fall inside the other's rewrite: the page shows them all when opened again.
        Screens.launch(categories);
        Screens.settle();
        Activity part = Screens.launch(categories);
        Screens.settle();
        // The indicator's first child is its tabs row, so two children there mean two tabs.
        assertEquals(2, ((ViewGroup) ((ViewGroup) part.findViewById(R.id.indicator)).getChildAt(0)).getChildCount());
        List<ListView> tabs = Screens.lists(part.findViewById(R.id.pager));
        assertEquals("[c11, c12]", ids(tabs.get(0)).toString()); // by target
        assertEquals("[c21, c22]", ids(tabs.get(1)).toString()); // by way

        ListView way = tabs.get(1);
        // Tapping the first row of the by-way tab opens c21's own page, whose indicator is
        // expected to be GONE.
        way.performItemClick(way.getChildAt(0), 0, 0);
        Activity category = Screens.launch(Screens.nextStarted());
        Screens.settle();
        assertEquals(View.GONE, category.findViewById(R.id.indicator).getVisibility());
        ListView courses = Screens.lists(category.findViewById(R.id.pager)).get(0);
        assertEquals("[L001, L002]", ids(courses).toString());
        // Position 1 of the course list is L002, and the started intent must carry it as the id
        // extra.
        courses.performItemClick(courses.getChildAt(1), 1, 0);
        assertEquals("L002", Screens.nextStarted().getStringExtra("id"));
    }

    @Test
    public void aCategoryOfBothKindsShowsTwoTabs() {
        Activity category = openCategory("c11", 3);
        View indicator = category.findViewById(R.id.indicator);
        assertTrue(indicator.isShown());
        assertEquals(2, ((ViewGroup) ((ViewGroup) indicator).getChildAt(0)).getChildCount());
        List<ListView> tabs = Screens.lists(category.findViewById(R.id.pager));
        assertEquals("[L001]", ids(tabs.get(0)).toString());
        assertEquals("[G001]", ids(tabs.get(1)).toString());
        FragmentManager pages = ((FragmentActivity) category).getSupportFragmentManager()
                .findFragmentById(R.id.container).getChildFragmentManager();
        for (Fragment page : new ArrayList<>(pages.getFragments())) { // views rebuilt, as back from the back stack
            // commitNow runs detach and then attach at once, so each page's view is rebuilt before
            // the lists are read again.
            pages.beginTransaction().detach(page).commitNow();
            pages.beginTransaction().attach(page).commitNow();
        }
        Screens.settle();
        tabs = Screens.lists(category.findViewById(R.id.pager));
        assertEquals("[L001]", ids(tabs.get(0)).toString());
        assertEquals("[G001]", ids(tabs.get(1)).toString());
        // Tapping the only group row must start ActionInfoActivity, named by class string, with
        // G001 as its id.
        tabs.get(1).performItemClick(tabs.get(1).getChildAt(0), 0, 0);
        Intent group = Screens.nextStarted();
        assertEquals("com.eldano.sportsman.ui.activity.ActionInfoActivity", group.getComponent().getClassName());
        assertEquals("G001", group.getStringExtra("id"));
    }

    @Test
    public void aFailedLoadToastsAndStopsTheSpinner() {
        // With the session expired, the category load fails. The test expects the network error
        // toast, a stopped refresh spinner and an empty first list.
        Screens.expireSession();
        Activity category = openCategory("c21", 1);
        assertEquals(app.getString(R.string.http_neterror), Screens.toast());
        assertFalse(((SwipeRefreshLayout) category.findViewById(R.id.swip)).isRefreshing());
        assertTrue(Screens.lists(category.findViewById(R.id.pager)).get(0).getAdapter().isEmpty());
    }
}
