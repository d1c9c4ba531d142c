/*
 * Runs BonRack once through AppRunner: it starts the activity, calls settle with 5000, asks
 * AppRunner which fragment the activity shows, and prints that fragment's class name and then each
 * text AppRunner finds in the fragment's view.
 */
package com.zalratix.BonRack;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches BonRack under Robolectric against the replacement servers and prints
 * the screen it shows after the splash. Named so that the default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartBonRack {
    @Test
    public void run() {
        BonRack activity = AppRunner.start();
        AppRunner.settle(5000);
        Fragment shown = AppRunner.shownFragment(activity);
        System.out.println("BonRack shows: " + shown.getClass().getSimpleName());
        for (String text : AppRunner.visibleTexts(shown.getView()))
            System.out.println("  " + text);
    }
}
