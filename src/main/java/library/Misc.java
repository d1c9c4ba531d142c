/*
 * Static helpers with no shared state. They write bitmaps and make folders under the app's private
 * files directory, read a URL or the EXIF orientation of a content Uri, and do bitmap work:
 * rotate-and-fit, centre crop and box blur. Failures are logged and turned into false, 0 or null,
 * except in getRealUrl, which passes IOException on.
 */
package library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// ---------------------------------------------------------
//                    Misc helpers
// Files under getFilesDir(), bitmaps and small conversions.
public class Misc {

    // The folder where the user icons are kept, named by user UID.
    private static final String ICON_PATH = "/BonRack/icon/";

    // Makes relDir (e.g. "/BonRack/Cloth/Full/") under getFilesDir(); true when it exists afterwards.
    public static boolean MakeInternalStorageDir(Context context, String relDir) {
        File dir = new File(context.getFilesDir(), relDir);
        // mkdirs returns false when the folder already exists, so isDirectory is checked first;
        // the result is also false when a plain file has that name.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean StorePNGImageToInternalStorage(Context context, Bitmap image, String relPath) {
        return StoreImageToInternalStorage(context, image, relPath, Bitmap.CompressFormat.PNG);
    }

    public static boolean StoreJPGImageToInternalStorage(Context context, Bitmap image, String relPath) {
        return StoreImageToInternalStorage(context, image, relPath, Bitmap.CompressFormat.JPEG);
    }

    // Writes the bitmap to getFilesDir()+relPath; false for a null bitmap or a failed write.
    private static boolean StoreImageToInternalStorage(Context context, Bitmap image, String relPath, Bitmap.CompressFormat format) {
        if (image == null) {
            return false;
        }
        try {
            // The parent folder must already exist (see MakeInternalStorageDir); otherwise
            // FileOutputStream throws and the result is false. An existing file is overwritten.
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), relPath));
            // Quality 90 applies to JPEG; PNG is lossless and ignores it.
            boolean stored = image.compress(format, 90, out);
            out.close();
            return stored;
        } catch (IOException e) {
            Log.e("BonRack", "Misc::StoreImageToInternalStorage(), " + e.getMessage());
            return false;
        }
    }

    // The number in s; 0 when s is null, empty or not a number.
    public static int ConvertStringToNonEmptyInteger(String s) {
        try {
            // trim allows surrounding spaces, so " 42 " gives 42. A null s throws
            // NullPointerException, and "4.2" or a value beyond int range throws
            // NumberFormatException; both are caught as 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // Downloads and decodes an image; null on any failure.
    public static Bitmap queryBitmapFromURL(String url) {
        try {
            // Blocks on the network, so callers must be off the main thread.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the data is not an image, and that null is passed on.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (Exception e) {
            Log.e("BonRack", "Misc::queryBitmapFromURL(), " + e.getMessage());
            return null;
        }
    }

    // Rotates by degrees, then scales down (never up) to fit maxWidth x maxHeight.
    public static Bitmap rotateBitmap(Context context, Bitmap bitmap, float degrees, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        // The rounded count of quarter turns tells whether width and height swap: 90 or 270 give
        // an odd count (sideways), and 0 or 180 give an even one.
        boolean sideways = Math.round(degrees / 90) % 2 != 0;
        float width = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float height = sideways ? bitmap.getWidth() : bitmap.getHeight();
        // The limit uses the size after rotation, and the min with 1 keeps small images at their
        // size: 400x300 at 0 degrees with a 600x800 limit gives min(1, 1.5, 2.67) = 1.
        float scale = Math.min(1f, Math.min(maxWidth / width, maxHeight / height));
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        matrix.postScale(scale, scale);
        // The matrix is applied to the whole source, with filtering on for smoother scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // The clockwise rotation the image's EXIF orientation asks for; 0 when it has none.
    public static float rotationForImage(Context context, Uri uri) {
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            // ExifInterface reads the data it needs while it is being constructed, so the stream
            // can be closed right after.
            ExifInterface exif = new ExifInterface(input);
            input.close();
            // Flipped or transposed orientations match no case and fall through to 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
            Log.e("BonRack", "Misc::rotationForImage(), " + e.getMessage());
        }
        return 0;
    }

    // The address url redirects to, or url itself when there is no redirect.
    public static String getRealUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // With automatic redirects off, the 3xx status and its Location header are visible here
        // instead of being followed.
        connection.setInstanceFollowRedirects(false);
        int code = connection.getResponseCode();
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        // Only one hop is resolved. Location is resolved against url, so a relative value such as
        // "/b" keeps the original scheme and host.
        if (code >= 300 && code < 400 && location != null) {
            return new URL(new URL(url), location).toString();
        }
        return url;
    }

    // Moves the pictures kept under fromUID (the user icon) to toUID; false when there is none to move.
    public static boolean RenamePictureDirectory(Context context, String fromUID, String toUID) {
        File from = new File(context.getFilesDir(), ICON_PATH + fromUID + ".png");
        File to = new File(context.getFilesDir(), ICON_PATH + toUID + ".png");
        if (!from.exists()) {
            return false;
        }
        // Any existing file for toUID is removed first so that the moved one takes its name; the
        // result is renameTo's success.
        to.delete();
        return from.renameTo(to);
    }

    // The centred square of the bitmap.
    public static Bitmap BitmapCrop(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: 400x300 gives a 300x300 square from x = 50, y = 0. An odd leftover rounds down,
        // so 401x300 also starts at x = 50.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    // A box blur: each pixel becomes the mean of the pixels up to radius away, across then down.
    public static Bitmap blurImageAmeliorate(Bitmap bmp, int radius) {
        if (bmp == null) {
            return null;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        // With a stride of width, pixels is filled row by row, one ARGB int per pixel.
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        // The first pass runs along rows (pixels 1 apart, rows width apart) and the second along
        // columns (pixels width apart, columns 1 apart), which together give a square box of side
        // 2*radius+1.
        BlurLines(pixels, width, height, radius, 1, width);
        BlurLines(pixels, height, width, radius, width, 1);
        // The result is a new ARGB_8888 bitmap, and bmp itself is left unchanged.
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    // Blurs lines of length len; pixel i of line l is pixels[l * lineStep + i * step].
    private static void BlurLines(int[] pixels, int len, int lines, int radius, int step, int lineStep) {
        // Each line is copied out first, so the averages read the line's original values and not
        // ones already blurred in this pass.
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                line[i] = pixels[l * lineStep + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Near the ends the window is cut at the line's edges, and n counts only the
                // pixels inside: radius 2 at i = 0 averages pixels 0 to 2 with n = 3. Radius 0
                // returns the input unchanged. A negative radius leaves n at 0, and the division
                // throws ArithmeticException.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    a += Color.alpha(line[k]);
                    r += Color.red(line[k]);
                    g += Color.green(line[k]);
                    b += Color.blue(line[k]);
                }
                // Integer division truncates each channel mean, so the averages round down.
                pixels[l * lineStep + i * step] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
    }
}
