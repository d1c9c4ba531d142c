/*
 * Checks the More tab's rows from a real app start. Row 1 opens the about page, row 2 starts a
 * mail chooser, row 3 opens the store with a web fallback, and rows 4 and 5 show raw text pages. A
 * second test checks that a text page survives a configuration change. openMore and tapRow are
 * shared with the account tests, which open row 0. Every tap is followed by a settle or a waitFor,
 * so fragment transactions and started activities are recorded before they are checked.
 */
package com.zalratix.BonRack;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratix.BonRack.More.AboutBonRackFragment;
import com.zalratix.BonRack.More.TextViewFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
    @Rule
    public final TestRule noCrash = AppRunner.noCrash();

    @Test
    public void aboutFeedbackReviewAndTexts() {
        BonRack main = AppRunner.start();
        ListView rows = openMore(main);

        Fragment about = tapRow(main, rows, 1);
        assertTrue(about instanceof AboutBonRackFragment);
        assertNotNull(((ImageView) about.getView().findViewById(R.id.aboutbonrack_icon)).getDrawable());
        assertEquals("1.0", text(about, R.id.aboutbonrack_version));
        about.getView().findViewById(R.id.topbar_leftbtn).performClick();
        // The about page's back button must return to MoreFragment before the next row is tapped,
        // since rows is the list of that fragment.
        AppRunner.waitFor(() -> AppRunner.shownFragment(main) instanceof MoreFragment, 5000);

        tapRow(main, rows, 2);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The started activity is a chooser, and the mail intent is inside it as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback for " + main.getString(R.string.BonRack), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.BonRack) + ": 1.0"));

        tapRow(main, rows, 3);
        // The market URI is expected as the first activity started.
        assertEquals(Uri.parse("market://details?id=com.zalratix.BonRack"), shadowOf(main).getNextStartedActivity().getData());
        // With no market app installed, the store's web page opens instead.
        Application app = RuntimeEnvironment.getApplication();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.zalratix.BonRack"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // The browser entry makes the web URL resolvable, and checkActivities(true) makes the
        // shadow throw for intents nothing resolves. The market URI then fails, and the web URL
        // must be the one started.
        shadowOf(app).checkActivities(true);
        tapRow(main, rows, 3);
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());

        for (int row = 4; row <= 5; row++) {
            Fragment page = tapRow(main, rows, row);
            assertTrue(page instanceof TextViewFragment);
            // Row 4 maps to the privacy policy and row 5 to the terms. The page must show the
            // whole raw resource, which the Scanner reads as one token with the \A delimiter.
            assertEquals(main.getString(row == 4 ? R.string.PrivacyPolicy : R.string.TermsofService), text(page, R.id.topbar_label));
            InputStream raw = main.getResources().openRawResource(row == 4 ? R.raw.privacypolicy : R.raw.termsofservice);
            assertEquals(new Scanner(raw, "UTF-8").useDelimiter("\\A").next(), text(page, R.id.txtRawResource));
            page.getView().findViewById(R.id.topbar_leftbtn).performClick();
            AppRunner.waitFor(() -> AppRunner.shownFragment(main) instanceof MoreFragment, 5000);
        }
    }

    @Test
    public void aTextPageKeepsItsTextWhenTheScreenTurns() {
        BonRack main = AppRunner.start();
        tapRow(main, openMore(main), 4);
        // The screen turns: the activity and its fragments are made again from their saved state.
        ActivityController<BonRack> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        Configuration turned = new Configuration(main.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A changed orientation makes the controller recreate the activity, so get returns a new
        // instance.
        controller.configurationChange(turned).visible();
        BonRack again = controller.get();
        assertTrue(again != main);
        // The new activity's splash ends over the restored screens, which stay as they were.
        AppRunner.settle(6000);
        Fragment page = AppRunner.shownFragment(again);
        assertTrue(page instanceof TextViewFragment);
        assertEquals(main.getString(R.string.PrivacyPolicy), text(page, R.id.topbar_label));
        InputStream raw = main.getResources().openRawResource(R.raw.privacypolicy);
        assertEquals(new Scanner(raw, "UTF-8").useDelimiter("\\A").next(), text(page, R.id.txtRawResource));
    }

    /** From the start: taps the More tab and returns its list of rows. */
    public static ListView openMore(BonRack main) {
        // Starts from whatever fragment is shown, which must contain the More radio button.
        AppRunner.shownFragment(main).getView().findViewById(R.id.RadioBtnMore).performClick();
        AppRunner.waitFor(() -> AppRunner.shownFragment(main) instanceof MoreFragment, 5000);
        return (ListView) AppRunner.shownFragment(main).getView().findViewById(R.id.listView1);
    }

    /** Taps a row and returns the fragment then shown. */
    public static Fragment tapRow(BonRack main, ListView rows, int row) {
        // The adapter builds the row view that performItemClick passes, and the row index is used
        // as both position and id.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        AppRunner.settle(100);
        return AppRunner.shownFragment(main);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
