/*
 * Runs the native segmentation library through the fragments' native methods on small synthetic
 * images built in the test. The first test cuts a red box out of a white and transparent picture,
 * erases a stroke across it and undoes that stroke. The second test checks the colour palette and
 * the classifier's counting rules. InitialGrabCut must run once before any DoGrabCut call, and
 * later calls work on that state.
 */
package com.zalratix.BonRack.Closet.Edit;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** libBonRack through the fragments' native methods: grab-cut, strokes, undo and the colour palette. */
@RunWith(RobolectricTestRunner.class)
public class NativeGrabCutTest {
    /**
     * W by H is the size of every synthetic picture; RED and WHITE are opaque colours, so a 0
     * pixel is fully transparent.
     */
    private static final int W = 150, H = 200, RED = 0xffd01010, WHITE = 0xffffffff;

    @Test
    public void cutStrokeAndUndo() {
        // a red box on white; the left columns lie outside the photo (transparent)
        int[] picture = new int[W * H], kept = new int[W * H], out = new int[W * H];
        for (int i = 0; i < W * H; i++) {
            int x = i % W, y = i / W;
            // Columns x < 10 are 0 (transparent), and the box covers x 45..104 and y 60..139,
            // which is 60 by 80 red pixels. Every other pixel is white.
            picture[i] = x < 10 ? 0 : x >= 45 && x < 105 && y >= 60 && y < 140 ? RED : WHITE;
            // The expected cut keeps each red pixel as it is and turns every other pixel to 0,
            // including the white background.
            kept[i] = picture[i] == RED ? RED : 0;
        }
        CreateItemGrabCutFragment cut = new CreateItemGrabCutFragment();
        cut.InitialGrabCut(W, H, picture);
        cut.DoGrabCut(out);
        assertArrayEquals(kept, out);
        int[] indexes = new int[4];
        // Only palette index 9 is found, because the transparent pixels of out are not counted and
        // the rest are red; the unused slots of the four are -1.
        cut.ColorClassifier(out, W, H, 4, 8, indexes);
        assertArrayEquals(new int[] {9, -1, -1, -1}, indexes);

        // an eraser stroke across the box's lower part, then undo
        for (int x = 40; x <= 110; x++)
            cut.SetBackground(x, 120);
        // The stroke at y = 120 runs from x 40 to 110, so it spans the box's full width (45..104).
        // Row 120 inside the box is erased, while row 80 above it stays red.
        cut.DoGrabCut(out);
        assertEquals(0, out[120 * W + 75]);
        assertEquals(RED, out[80 * W + 75]);
        // UndoGrabCut returns true when there was a stroke to undo; after it the next cut is
        // identical to the first one.
        assertTrue(cut.UndoGrabCut());
        cut.DoGrabCut(out);
        assertArrayEquals(kept, out);
    }

    @Test
    public void paletteAndColorClassifier() {
        CreateItemGrabCutFragment cut = new CreateItemGrabCutFragment();   // loads the library
        int n = ClothInfoViewFragment.getClassifierColorNumber();
        // The palette has 14 entries, indexes 0..13; index n is one past the end, and
        // getClassifierColor returns false for it.
        assertEquals(14, n);
        int[] rgb = new int[3], indexes = new int[4];
        ClothInfoViewFragment.getClassifierColor(1, rgb);
        assertArrayEquals(new int[] {255, 255, 255}, rgb);
        ClothInfoViewFragment.getClassifierColor(12, rgb);
        assertArrayEquals(new int[] {0, 0, 0}, rgb);
        ClothInfoViewFragment.getClassifierColor(9, rgb);
        assertTrue(rgb[0] > 150 && rgb[1] < 80 && rgb[2] < 80);
        assertFalse(ClothInfoViewFragment.getClassifierColor(n, rgb));
        // each palette colour is named by its own index
        int[] pixels = new int[100];
        for (int k = 0; k < n; k++) {
            ClothInfoViewFragment.getClassifierColor(k, rgb);
            // Color.rgb gives an opaque colour, so all 100 pixels of the 10 by 10 image count.
            Arrays.fill(pixels, Color.rgb(rgb[0], rgb[1], rgb[2]));
            cut.ColorClassifier(pixels, 10, 10, 4, 8, indexes);
            assertArrayEquals("colour " + k, new int[] {k, -1, -1, -1}, indexes);
        }
        // a colour under 8 % of the opaque pixels does not count; transparent pixels are not counted
        Arrays.fill(pixels, RED);
        // With 20 transparent pixels, 80 opaque ones remain: 70 red and 10 white. White is 12.5 %
        // of them, which is at least 8 %, so index 1 follows red's 9.
        Arrays.fill(pixels, 0, 20, 0);
        Arrays.fill(pixels, 20, 30, WHITE);
        cut.ColorClassifier(pixels, 10, 10, 4, 8, indexes);
        assertArrayEquals(new int[] {9, 1, -1, -1}, indexes);
        Arrays.fill(pixels, 20, 30, RED);
        // Now 6 white pixels out of 80 opaque ones is 7.5 %, which is under 8 %, so only red is
        // reported.
        Arrays.fill(pixels, 20, 26, WHITE);
        cut.ColorClassifier(pixels, 10, 10, 4, 8, indexes);
        assertArrayEquals(new int[] {9, -1, -1, -1}, indexes);
    }
}
