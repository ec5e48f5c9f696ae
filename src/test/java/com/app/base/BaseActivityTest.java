/*
 * Drives MainActivity's page stack through showFragment, replaceFragment, navigateTo and
 * onBackPressed, starting from the welcome page the app opens with. Every step goes through show
 * or back, which run the main looper so the queued fragment work is done before the asserts. Three
 * empty Page subclasses let findFragment tell the pages apart by class. Page counts its onVisible
 * calls and lets a test choose what onBackPressed returns.
 */
package com.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gartaro.redgame.AppTestBase;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;

import lib.app.ui.fragment.WelcomeFragment;

/** The page stack in fl_container, as MainActivity keeps it from its first page on. */
public class BaseActivityTest extends AppTestBase {
    private MainActivity activity;

    public abstract static class Page extends BaseFragment {
        /**
         * Number of onVisible calls: a is counted once when first shown and once more when b is
         * popped off it, hence 2.
         */
        int shown;
        boolean keepOnBack;

        @Override public int getLayoutId() { return R.layout.fragment_welcome; }
        @Override public void onVisible() { shown++; }
        @Override public boolean onBackPressed() { return keepOnBack; }
    }

    /**
     * Separate classes only so findFragment(Class) can find or miss each page.
     */
    public static class PageA extends Page { }

    public static class PageB extends Page { }

    public static class PageC extends Page { }

    @Before
    public void start() {
        activity = startApp();
    }

    @Test
    public void showPutsAPageOnTopAndBackBringsThePageBelowAgain() {
        assertTrue(activity.getCurrentFragment() instanceof WelcomeFragment);
        PageA a = new PageA();
        PageB b = new PageB();
        show(a);
        show(b);
        assertSame(b, activity.getCurrentFragment());
        assertTrue(a.isHidden());

        // A page whose onBackPressed returns true keeps its place on top.
        b.keepOnBack = true;
        back();
        assertSame(b, activity.getCurrentFragment());

        b.keepOnBack = false;
        back();
        assertSame(a, activity.getCurrentFragment());
        assertFalse(b.isAdded());
        assertEquals(2, a.shown);
        back();
        assertTrue(activity.getCurrentFragment() instanceof WelcomeFragment);
    }

    @Test
    public void replaceTakesThePlaceOfTheStackAndClearsItWithoutTheFlag() {
        PageA a = new PageA();
        show(a);
        // With true the replaced stack stays reachable: back after the replace returns to a.
        activity.replaceFragment(new PageB(), true);
        idle();
        assertTrue(activity.getCurrentFragment() instanceof PageB);
        assertNull(activity.findFragment(PageA.class));
        back();
        assertSame(a, activity.getCurrentFragment());

        PageC c = new PageC();
        // Without the flag the back stack is emptied, and even the welcome page is gone.
        activity.replaceFragment(c, false);
        idle();
        assertSame(c, activity.getCurrentFragment());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(activity.findFragment(PageA.class));
        assertNull(activity.findFragment(WelcomeFragment.class));
    }

    @Test
    public void navigateToPopsBackToTheTargetThenShowsThePage() {
        PageA a = new PageA();
        show(a);
        show(new PageB());
        show(new PageB());
        PageC c = new PageC();
        // Pops both PageB pages back to a, then shows c above it; false keeps a itself.
        activity.navigateTo(c, PageA.class, false);
        idle();
        assertSame(c, activity.getCurrentFragment());
        assertNull(activity.findFragment(PageB.class));
        back();
        assertSame(a, activity.getCurrentFragment());

        // With true the target a is popped as well, so back reaches the welcome page.
        activity.navigateTo(new PageB(), PageA.class, true);
        idle();
        assertTrue(activity.getCurrentFragment() instanceof PageB);
        assertNull(activity.findFragment(PageA.class));
        back();
        assertTrue(activity.getCurrentFragment() instanceof WelcomeFragment);
    }

    private void show(Page page) {
        activity.showFragment(page);
        idle();
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }
}
