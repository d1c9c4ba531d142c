/*
 * Stores and loads item photos under the app's internal storage, filed by category (Cloth or
 * Runway) and by size (Full or Thumb) as PhotoId plus an extension. The store methods pass a path
 * relative to storage to Misc, which creates the folder and writes the file; the read methods
 * build an absolute path from GlobalAccessSingleton's app file directory with the same relative
 * layout. Cloth images are PNG and can be downsampled on read; runway photos are JPG and are
 * always decoded at full resolution.
 */
package Database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalratix.BonRack.GlobalAccessSingleton;

import library.Misc;

public class DiskAccess {
	public static int VIEW_THUMB_SIZE_WIDTH			=	150;				//可視view的縮圖寬度= 150
    public static int VIEW_THUMB_SIZE_HEIGHT		=	200;				//可視view的縮圖長度 = 200

	/**
	 * Size selectors for every store and read method; they pick the "Full/" or "Thumb/" subfolder.
	 */
	public static final int ImageSize_Full			=	0;
	public static final int ImageSize_Thumb			=	1;
    public static final String CLOTH_PATH			=	"/BonRack/Cloth/";
	
	public boolean StoreClothImage(Context context, Bitmap image, String PhotoId, int ImageSize){
		boolean IsStore = false;
		String ClothDir = "";
		// Any ImageSize other than the two constants leaves ClothDir empty, so the file is written
		// as PhotoId + ".png" with no subfolder.
		if(ImageSize == ImageSize_Full){
			ClothDir = CLOTH_PATH + "Full/";
		}
		else if(ImageSize == ImageSize_Thumb){
			ClothDir = CLOTH_PATH + "Thumb/";
		}
		
		// The folder is created before the write; if that fails, nothing is written and false is
		// returned.
		if(Misc.MakeInternalStorageDir(context, ClothDir)){
			String StoreFileName = ClothDir + PhotoId + ".png";
			IsStore = Misc.StorePNGImageToInternalStorage(context, image, StoreFileName);
		}
		else{
			Log.e("BonRack", "DiskAccess::StoreClothImage(), Store cloth image is failed");
		}
		
		return IsStore;
	}
	
	public Bitmap ReadClothImage(Context context, String PhotoId, int ImageSize, boolean NeedScale){
		Bitmap bitmap = null;
        // This absolute path must keep the same relative layout as StoreClothImage, or reads will
        // not find the stored files.
        String ClothFilePath = GlobalAccessSingleton.getInstance().getAppFileDir(context) + CLOTH_PATH;
        if(ImageSize == ImageSize_Full){
        	ClothFilePath += "Full/" + PhotoId + ".png";
        }
        else if(ImageSize == ImageSize_Thumb){
        	ClothFilePath += "Thumb/" + PhotoId + ".png";
        }

        try{
            if(NeedScale){
            	BitmapFactory.Options options = new BitmapFactory.Options();
    	        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills
    	        // outWidth and outHeight, so the size can be read cheaply before choosing a sample
    	        // size.
    	        options.inJustDecodeBounds = true;
    	         
    	        Bitmap TmpBitmap = BitmapFactory.decodeFile(ClothFilePath, options);
    	        if(TmpBitmap != null && !TmpBitmap.isRecycled() ){
    	            TmpBitmap.recycle();
    	        }

    	        int width = options.outWidth;
    	        int height = options.outHeight;
    	        // Each halving that keeps both sides at or above the view thumb size doubles
    	        // scale. For 1200x1600 the sides go to 600x800, then 300x400, then 150x200, so
    	        // scale ends at 8.
    	        int scale = 1;
    	        while (true) {
    	            // Halving stops as soon as either side would fall below the thumb size, so an
    	            // image already smaller than 300x400 keeps scale 1 and is decoded whole.
    	            if ((width / 2 < VIEW_THUMB_SIZE_WIDTH) || (height / 2 < VIEW_THUMB_SIZE_HEIGHT)) {
    	                break;
    	            }
    	            width /= 2;
    	            height /= 2;
    	            scale *= 2;
    	        }
    	        // A fresh Options object clears inJustDecodeBounds; reusing the old one would
    	        // return no pixels.
    	        options = new BitmapFactory.Options();
    	        // scale is always a power of two, the form inSampleSize uses directly; a scale of
    	        // 8 decodes a 1200x1600 image as 150x200.
    	        options.inSampleSize = scale;
    	        options.inDither = false;               // Disable Dithering mode
    	        options.inPurgeable = true;             // Tell to gc that whether it needs free memory, the Bitmap can be cleared
    			
    			bitmap = BitmapFactory.decodeFile(ClothFilePath, options);
            }
            else{
            	BitmapFactory.Options options = new BitmapFactory.Options();
    	        options.inSampleSize = 1;
    	        options.inDither = false;               // Disable Dithering mode
    	        options.inPurgeable = true;             // Tell to gc that whether it needs free memory, the Bitmap can be cleared

    			bitmap = BitmapFactory.decodeFile(ClothFilePath, options);
            }
		}
		catch(Exception e){
            e.printStackTrace();
            
            Log.e("BonRack", "DiskAccess::GetClothImage(), exception: " + e.getMessage());
		}
		catch(OutOfMemoryError e){
			bitmap = null;
			
			Log.e("BonRack", "DiskAccess::GetClothImage(), OutOfMemoryError: " + e.getMessage());
        }    
        
		return bitmap;
	}

	public static final String RUNWAY_PATH = "/BonRack/Runway/";
	/**
	 * Mirrors StoreClothImage for runway photos, but the file is written as JPG through
	 * Misc.StoreJPGImageToInternalStorage.
	 */
	public boolean StoreRunwayPhotoImage(Context context, Bitmap image, String PhotoId, int ImageSize){
		boolean IsStore = false;
		String RunwayDir = "";
		if(ImageSize == ImageSize_Full){
			RunwayDir = RUNWAY_PATH + "Full/";
		}
		else if(ImageSize == ImageSize_Thumb){
			RunwayDir = RUNWAY_PATH + "Thumb/";
		}

		if(Misc.MakeInternalStorageDir(context, RunwayDir)){
			String StoreFileName = RunwayDir + PhotoId + ".jpg";
			IsStore = Misc.StoreJPGImageToInternalStorage(context, image, StoreFileName);
		}
		else{
			Log.e("BonRack", "DiskAccess::StoreRunwayPhotoImage(), Store runway photo image is failed");
		}

		return IsStore;
	}

	/**
	 * Decodes at full resolution with no sampling and no catch blocks; decodeFile returns null
	 * when the file is missing or cannot be decoded.
	 */
	public Bitmap ReadRunwayPostPhoto(Context context, String PhotoId, int ImageSize){
		String RunwayFilePath = GlobalAccessSingleton.getInstance().getAppFileDir(context) + RUNWAY_PATH;
		if(ImageSize == ImageSize_Full){
            RunwayFilePath += "Full/" + PhotoId + ".jpg";
        }
        else if(ImageSize == ImageSize_Thumb){
            RunwayFilePath += "Thumb/" + PhotoId + ".jpg";
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeFile(RunwayFilePath, options);
        
		return bitmap;
	}
}
