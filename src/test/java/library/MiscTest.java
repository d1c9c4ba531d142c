/*
 * Robolectric tests that call Misc's static helpers directly and check their edge cases: turning
 * text into an int, rotating a bitmap and scaling it into bounds, and renaming an icon file in
 * internal storage. Each test stands alone and shares no state with the others. The rename test
 * must first create the icon folder and a file in it, because the rename works only on a file that
 * is there.
 */
package library;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of Misc that have branches. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {

    @Test
    public void ConvertStringToNonEmptyInteger_badInputGivesZero() {
        // The padded " 12 " still gives 12, so the text is trimmed before parsing; null, empty and
        // non-numeric text all give 0 instead of throwing.
        assertEquals(12, Misc.ConvertStringToNonEmptyInteger(" 12 "));
        assertEquals(0, Misc.ConvertStringToNonEmptyInteger(null));
        assertEquals(0, Misc.ConvertStringToNonEmptyInteger(""));
        assertEquals(0, Misc.ConvertStringToNonEmptyInteger("red"));
    }

    @Test
    public void rotateBitmap_fitsTheBoundsWithoutGrowing() {
        Bitmap photo = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        // A 1200x1600 photo turned 90 degrees becomes 1600x1200, and fitting that into 600x800
        // scales by 600/1600 = 0.375, which gives the 600x450 checked next.
        Bitmap turned = Misc.rotateBitmap(null, photo, 90, 600, 800);
        assertEquals(600, turned.getWidth());
        assertEquals(450, turned.getHeight());
        // A 100x50 bitmap already fits inside 300x400, so it keeps its own size: the bounds shrink
        // a bitmap but never enlarge it. A null bitmap gives null.
        Bitmap small = Misc.rotateBitmap(null, Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 0, 300, 400);
        assertEquals(100, small.getWidth());
        assertEquals(50, small.getHeight());
        assertNull(Misc.rotateBitmap(null, null, 0, 300, 400));
    }

    @Test
    public void RenamePictureDirectory_movesTheIconOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The folder must exist before createNewFile can make the file inside it.
        assertTrue(Misc.MakeInternalStorageDir(context, "/BonRack/icon/"));
        assertTrue(new File(context.getFilesDir(), "/BonRack/icon/old.png").createNewFile());
        assertTrue(Misc.RenamePictureDirectory(context, "old", "new"));
        assertTrue(new File(context.getFilesDir(), "/BonRack/icon/new.png").exists());
        // The first rename moved old.png away, so a second rename of the same name finds nothing
        // to move and returns false.
        assertFalse(Misc.RenamePictureDirectory(context, "old", "new"));
    }
}
