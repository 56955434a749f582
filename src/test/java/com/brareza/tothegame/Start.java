package com.brareza.tothegame;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric plays the Android host here. It launches main_screen as the launcher
 * would and prints what the welcome page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() {
        Robolectric.buildActivity(main_screen.class).setup();
        AppHarness.idle();
        System.out.println("Page " + (main_screen.slider.getCurrentItem() + 1) + " of " + main_screen.slider.getAdapter().getCount());
        for (String row : AppHarness.stats()) System.out.println(row);
        ListView grid = main_screen.xpx >= 1080 ? welcome_screen.welgameList3 : welcome_screen.welgameList2;
        int icons = 0;
        for (int shown : AppHarness.iconRows(grid)) icons += shown;
        System.out.println("Achievement icons shown: " + icons);
    }

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }
}
