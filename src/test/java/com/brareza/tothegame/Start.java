package com.brareza.tothegame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Page " + (main_screen.slider.getCurrentItem() + 1) + " of " + main_screen.slider.getAdapter().getCount());
        ListView stats = welcome_screen.welgameList;
        for (int i = 0; i < stats.getChildCount(); i++) {
            View row = stats.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.welcome_listitem_content)).getText() + " "
                    + ((TextView) row.findViewById(R.id.welcome_listitem_num)).getText());
        }
        ListView grid = main_screen.xpx >= 1080 ? welcome_screen.welgameList3 : welcome_screen.welgameList2;
        int icons = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j).getVisibility() == View.VISIBLE) icons++;
            }
        }
        System.out.println("Achievement icons shown: " + icons);
    }

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }
}
