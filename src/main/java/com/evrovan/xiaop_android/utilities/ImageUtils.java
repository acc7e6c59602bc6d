/*
 * Provides static helpers that decode bitmaps at reduced size, read image dimensions from files,
 * content URIs and URLs, encode a bitmap as JPEG bytes, download an image as an Observable, and
 * tell the image type from a file's leading bytes. Decoding takes two passes: a bounds-only decode
 * fills outWidth and outHeight, a sample-size helper turns them into inSampleSize, and a second
 * decode builds the scaled bitmap. The thumbnail path then rotates the result to match the EXIF
 * orientation. The bounds helpers return a Point of (-1, -1) when input is missing or reading
 * fails.
 */
package com.evrovan.xiaop_android.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.wellevio.hutils.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.xiaop_android.file.load.FileDownloadHelper;
import com.evrovan.xiaop_android.file.load.FileDownloadListenerAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import rx.Emitter;
import rx.Observable;

public class ImageUtils
{
	private static final String TAG = "ImageUtils";
	public static final int DEFAULT_DISPLAY_HEIGHT = 180;
	public static final int DEFAULT＿DISPLAY_WIDTH = 180;
	/**
	 * Keeps the decoded pixel count near w * h. The first pass reads bounds only,
	 * computeSampleSize uses w * h as the pixel cap with no minimum side, and the second pass
	 * decodes in ARGB_8888 with that factor.
	 */
	public static Bitmap decodeResource(Context c, int id, int w, int h)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(c.getResources(), id, opts);
		int sample = computeSampleSize(opts, -1, w * h);
		opts.inJustDecodeBounds = false;
		opts.inDither = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeResource(c.getResources(), id, opts);
	}

	/**
	 * Rounds the raw factor from computeInitialSampleSize. Up to 8 it rounds up to the next power
	 * of two, so 3 becomes 4. Above 8 it rounds up to a multiple of 8, so 10 becomes 16. Passing
	 * -1 for either limit disables that limit.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest factor that keeps the pixel count within the cap: for
		// 2000x1500 with a cap of 32400, sqrt(3000000 / 32400) is about 9.62, which gives 10.
		// upperBound is the largest factor that keeps both sides at least minSideLength, or 128
		// when there is no side limit.
		int lowerBound = maxNumOfPixels == -1 ? 1 :(int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = minSideLength == -1 ? 128 :(int) Math.min(Math.floor(w / minSideLength),Math.floor(h / minSideLength)); 
		// When the side limit allows less reduction than the pixel cap needs, the pixel cap wins.
		if (upperBound < lowerBound) { return lowerBound;}

		if ((maxNumOfPixels == -1) && (minSideLength == -1))return 1;
		else if (minSideLength == -1) return lowerBound;
		else return upperBound;
	}
	
	public static byte[] bitmap2Bytes(Bitmap bm) 
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] data = baos.toByteArray();
		IOUtils.close(baos);
		return data;
	}
	
	public static Observable<String> downLoadImg(String fileUrl , String filePath){
		// The download starts on subscription. Success emits the task's local path once and
		// completes, and failure passes the throwable to onError.
		return Observable.fromEmitter(emitter -> FileDownloadHelper.startUnifyLoadTask(fileUrl, filePath, new FileDownloadListenerAdapter(){
			protected void completed(BaseDownloadTask task) {
				super.completed(task);
				emitter.onNext(task.getPath());
				emitter.onCompleted();
			}
			protected void error(BaseDownloadTask task, Throwable e) {
				super.error(task, e);
				emitter.onError(e);
			}
		}) , Emitter.BackpressureMode.LATEST);

	}
	/**
	 * 功 能 描 述：  根据文件路径获取略缩图
	 */
	public static Bitmap getThumbnailByPath(String filePath){
		BitmapFactory.Options op = new BitmapFactory.Options();
		// The first decodeFile only fills in the dimensions, so the sample size is known before
		// any pixels are allocated.
		op.inJustDecodeBounds = true;
	    
	    op.inPreferredConfig = Bitmap.Config.RGB_565;
	    op.inPurgeable = true;
	    op.inInputShareable = true;
	    BitmapFactory.decodeFile(filePath, op);
	    
	    // Scales toward the 180x180 display size. The second decode returns null for a missing or
	    // undecodable file, and that null is returned as is.
	    op.inSampleSize = calculateInSampleSize(op, DEFAULT＿DISPLAY_WIDTH, DEFAULT_DISPLAY_HEIGHT);
	    op.inJustDecodeBounds = false;
	    Bitmap bp = BitmapFactory.decodeFile(filePath, op);
	    if (bp == null)
	    	return null;
	    return rotateBitmap(filePath, bp);
	}
	
	/**
	 * A zero angle returns the same bitmap. Any other angle builds a new filtered bitmap through
	 * the matrix.
	 */
	private static Bitmap rotateBitmap(String srcFilePath, Bitmap bp){
		float degree = getDegreeRotateBitmap(srcFilePath);
		if (degree == 0 || bp == null)
			return bp;
		Matrix matrix = new Matrix();
		matrix.setRotate(degree, bp.getWidth(), bp.getHeight());
		return Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(),matrix,true);
	}
	
	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270. Every other value, including an unreadable
	 * file, gives 0.
	 */
	private static float getDegreeRotateBitmap(String srcFilePath){
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(srcFilePath);
		}catch (IOException e) {
			e.printStackTrace();
		}
		int degree = 0;
		if (exifInterface != null){
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
					
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
					
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
	
				default:
					break;
			}
		}
		
		return degree;
	}
	

	public static int calculateInSampleSize2(BitmapFactory.Options options,int reqWidth, int reqHeight) {

        // The target is half the requested size, and the factor keeps doubling while both
        // half-dimensions divided by it stay above the target. For 1000x800 with 180x180
        // requested, the target is 90x90 and the factor goes 1, 2, 4, 8, then stops because 400 /
        // 8 = 50 is not above 90.
        int dstWidth = reqWidth/2;
        int dstHeight = reqHeight/2;

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > dstHeight || width > dstWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > dstHeight
                    && (halfWidth / inSampleSize) > dstWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
	
	
	/**
	 * Takes the smaller of the rounded height and width ratios, so neither side drops far below
	 * the display size. For 1000x800 against 180x180 the ratios are 4 and 6, so the result is 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int displayWidth,int displayHeight){
	    
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	    if (height > displayHeight || width > displayWidth) {
	        int heightRatio = Math.round((float) height / (float) displayHeight);
	        int widthRatio = Math.round((float) width / (float) displayWidth);
	        inSampleSize = heightRatio > widthRatio ? widthRatio : heightRatio;
	        if (inSampleSize < 1) {
	            inSampleSize = 1;
	        }
	        // for very large images use the bigger ratio
	        if (heightRatio > 8 || widthRatio > 8) {
	            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
	        }
	    }
	    
	    return inSampleSize;
	}

	public static Point getImgBounds(Context context, String uriString) {
		Point rect;
		if (TextUtils.isEmpty(uriString) || !uriString.startsWith("content://") || context == null){
			rect = new Point(-1, -1);
			return rect;
		}
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			in = context.getContentResolver().openInputStream(Uri.parse(uriString));
			Bitmap bmp = BitmapFactory.decodeStream(in,null,options);
			Log.d(TAG, "getImgBounds contentUri=" + uriString + ",width=" + options.outWidth + ",height=" + options.outHeight + ",bmp=" + bmp);
			rect = new Point(options.outWidth , options.outHeight);
			return rect;
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			IOUtils.close(in);
		}
		rect = new Point(-1, -1);
		return rect;
	}

	/**
	 * Does the same bounds-only read for a local path. A missing file or an exception gives (-1,
	 * -1).
	 */
	public static Point getFileImgBounds(String filePath) {
		Point rect;
		if (TextUtils.isEmpty(filePath) || !FileUtils.isFileExist(filePath, true)){
			rect = new Point(-1, -1);
			return rect;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			Bitmap bmp = BitmapFactory.decodeFile(filePath,options);
			Log.d(TAG, "getFileImgBounds filePath=" + filePath + ",width=" + options.outWidth + ",height=" + options.outHeight + ",bmp=" + bmp);
			rect = new Point(options.outWidth , options.outHeight);
		}catch (Exception e){
			e.printStackTrace();
			rect = new Point(-1, -1);
		}
		return rect;
	}

	/**
	 * Opens the URL on the calling thread, so the call blocks on network I/O. A malformed URL or a
	 * failed connection is caught and gives (-1, -1).
	 */
	public static Point getUrlImgBounds(String urlPath) {
		Point rect;
		if (TextUtils.isEmpty(urlPath)){
			rect = new Point(-1, -1);
			return rect;
		}
		InputStream is = null;
		try {
			URL url = new URL(urlPath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			is = url.openStream();
			Bitmap bmp = BitmapFactory.decodeStream(is,null,options);
			Log.d(TAG, "getUrlImgBounds urlPath=" + urlPath + ",width=" + options.outWidth + ",height=" + options.outHeight + ",bmp=" + bmp);
			rect = new Point(options.outWidth , options.outHeight);
			return rect;
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			IOUtils.close(is);
		}

		rect = new Point(-1, -1);
		return rect;
	}

	/**
	 * 判断是否是png文件
	 */
	public static boolean isPNG(byte[] file_content) {
		// A gif header or an unrecognised header gives false.
		return "png".equals(getType(file_content));
	}
	/**
	 * 判断是否是jpg文件
	 */
	public static boolean isJPG(byte[] file_content) {
		return "jpg".equals(getType(file_content));
	}

	//根据字节流判断文件类型
	private static String getType(byte[] b){
		// Checks fixed header bytes in the order png, gif, then jpg, with two jpg patterns. It
		// returns an empty string when nothing matches. The array must hold at least 10 bytes,
		// because the jpg check reads up to index 9.
		String type = "";
		if (b[1] == 80 && b[2] == 78 && b[3] == 71) {
			type = "png";
		} else if (b[0] == 71 && b[1] == 73 && b[2] == 70) {
			type = "gif";
		} else if ((b[6] == 74 && b[7] == 70 && b[8] == 73 && b[9] == 70) || (b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 && b[2] == (byte) 0xFF)) {
			type = "jpg";
		}
		return type;
	}

	/**
	 * * 根据文件路径获取文件类型
	 * @param path :文件路径
	 * @return 文件类型
	 */
	public static String getType(String path) {
		String type = null;
		FileInputStream imgFile = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				return type;
			}
			// Ten bytes cover every check in getType(byte[]). A shorter file leaves the rest of
			// the array zero. A missing file or a read error returns null instead of an empty
			// string.
			byte[] files = new byte[10];
			imgFile = new FileInputStream(file);
			imgFile.read(files);
			type = getType(files);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (imgFile != null) {
				try {
					imgFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return type;
	}
}
