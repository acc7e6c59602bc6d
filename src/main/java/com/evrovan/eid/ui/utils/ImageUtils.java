/*
 * Image helpers for an Android app: writing bitmaps to files, reading image dimensions from
 * content URIs, files and URLs without decoding pixels, shrinking files with Luban, decoding
 * bitmaps from assets, resources and contacts, and rendering drawables, pictures and WebViews into
 * bitmaps. Several members read the shared application context from AppEnvVars.appContext, so that
 * field must be set before they run. The bounds readers return (-2, -2) when they cannot read an
 * image, and compressImage checks for positive bounds to decide whether the compressed output
 * decodes. The sizing methods return five-float arrays holding display width, display height,
 * horizontal cut, vertical cut and a flag. getImgViewRect turns an image, a view and a scale type
 * into a screen rectangle.
 */
package com.evrovan.eid.ui.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;

import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.util.uri.UriUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import rx.Emitter;
import rx.Observable;

import top.zibin.luban.Luban;

public class ImageUtils {

	private static final String TAG = "ImageUtils";

	// 保存图片
	public static Observable<String> saveBitmap(final String path, final String fileName, final Bitmap bm) {
		// fromEmitter runs this lambda on each subscription, so every subscriber writes the file
		// again; the file name is resolved against the directory, and the absolute path is emitted
		// unless the write throws.
		return Observable.fromEmitter(emitter -> {
			String filePath = new java.io.File(path, fileName).getAbsolutePath();
			try {
				// PNG is lossless, so the quality value 90 has no effect on the output.
				saveBitmap(filePath, bm, Bitmap.CompressFormat.PNG, 90);
				emitter.onNext(filePath);
			} catch (IOException e) {
				emitter.onError(e);
			} finally {
				emitter.onCompleted();
			}
		}, Emitter.BackpressureMode.LATEST);
	}

	/**
	 * Returns false either when the bitmap is null or when the write throws; the exception is only
	 * printed.
	 */
	public static boolean saveBitmapNoException(String filePath, Bitmap bitmap, Bitmap.CompressFormat type, int quality) {
		boolean result = false;
		try {
			result = saveBitmap(filePath, bitmap, type, quality);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean saveBitmap(String filePath, Bitmap bitmap, Bitmap.CompressFormat type, int quality) throws IOException {
		// A null bitmap returns false without touching any existing file.
		if (null != bitmap) {
			File file = new File(filePath);
			FileUtils.deleteFile(file);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				bitmap.compress(type, quality, fos);
				fos.flush();
				return true;
			} catch (FileNotFoundException e) {
				throw e;
			} catch (IOException 异常) {
				throw (异常);
			} finally {
				// The stream is closed on success and when an exception is rethrown alike.
				IOUtils.close(fos);
			}
		}
		return false;
	}

	public static Point getImgBounds(String contentUri) {
		if (!UriUtils.isContentUri(contentUri)) {
			return new Point(-2, -2);
		}
		Point bounds = null;
		InputStream imageStream = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// inJustDecodeBounds makes decodeStream fill outWidth and outHeight and return a null
			// bitmap, so no pixel memory is allocated.
			o.inJustDecodeBounds = true;
			imageStream = AppEnvVars.appContext.getContentResolver().openInputStream(Uri.parse(contentUri));
			Bitmap bmp = BitmapFactory.decodeStream(imageStream, null, o);
			Log.d(TAG, "getImgBounds contentUri=" + contentUri + ",width=" + o.outWidth + ",height=" + o.outHeight + ",bmp=" + bmp);
			bounds = new Point(o.outWidth, o.outHeight);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.close(imageStream);
		}
		// If the stream opened but held no decodable image, the outWidth and outHeight fields are
		// -1 and that is returned instead of (-2, -2). Callers should therefore treat any
		// non-positive value as failure.
		return bounds != null ? bounds : new Point(-2, -2);
	}

	public static Point getFileImgBounds(String filePath) {
		if (!FileUtils.isFileExist(filePath, true)) {
			return new Point(-2, -2);
		}
		Point bounds = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			Bitmap bmp = BitmapFactory.decodeFile(filePath, o);
			Log.d(TAG, "getFileImgBounds filePath=" + filePath + ",width=" + o.outWidth + ",height=" + o.outHeight + ",bmp=" + bmp);
			bounds = new Point(o.outWidth, o.outHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bounds != null ? bounds : new Point(-2, -2);
	}

	public static Point getUrlImgBounds(String urlPath) {
		if (TextUtils.isEmpty(urlPath)) {
			return new Point(-2, -2);
		}
		Point bounds = null;
		InputStream imageStream = null;
		try {
			URL url = new URL(urlPath);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// openStream connects synchronously, so this call blocks the calling thread for the
			// whole network read.
			imageStream = url.openStream();
			Bitmap bmp = BitmapFactory.decodeStream(imageStream, null, o);
			Log.d(TAG, "getUrlImgBounds urlPath=" + urlPath + ",width=" + o.outWidth + ",height=" + o.outHeight + ",bmp=" + bmp);
			bounds = new Point(o.outWidth, o.outHeight);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.close(imageStream);
		}
		return bounds != null ? bounds : new Point(-2, -2);
	}

	/**
	 * 压缩图片
	 */
	public static String compressImage(String filePath) {
		return compressImage(filePath, 60);
	}

	/**
	 * 压缩图片
	 */
	public static String compressImage(String filePath, int quality) {
		return compressImage(filePath, quality, false);
	}

	/**
	 * 压缩图片
	 */
	public static String compressImage(String filePath, int quality, boolean focusAlpha) {
		// Luban returns a list of outputs and only the first, for the single loaded file, is used.
		try {
			File oldFile = new File(filePath);
			File newFile = Luban.with(AppEnvVars.appContext)
					.setFocusAlpha(focusAlpha)
					.setQuality(quality)
					.load(oldFile).get().get(0);
			long nowFileSize = newFile.length();
			// The original path is kept when compression did not make the file smaller or produced
			// an empty file. For example, a 2 MB input that comes back as 300 KB continues; one
			// that comes back as 2.1 MB returns filePath.
			if (oldFile.length() <= nowFileSize || nowFileSize <= 0) {
				return filePath;
			}
			Point bounds = getFileImgBounds(newFile.getAbsolutePath());
			Log.d(TAG, "compressImage nowFileSize=" + nowFileSize + ",w=" + bounds.x + ",h=" + bounds.y + ",path=" + newFile.getAbsolutePath() + ",filePath=" + filePath);
			// Bounds of (-2, -2) or (-1, -1) mean the new file could not be decoded, so the method
			// falls through and returns the original path.
			if (bounds.x > 0 && bounds.y > 0) { //图片解码成功
				return newFile.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "filePath=" + filePath + "\n" + e.getMessage());
		}
		return filePath;
	}

	public static String getDrawableUrl(@DrawableRes int drawableID) {
		return "res://" + AndroidUtils.getPackageName() + "/" + drawableID;
	}

	public static Bitmap decodeFromAssets(String assetFilePath) {
		InputStream inputStream = null;
		Bitmap img = null;
		try {
			inputStream = AppEnvVars.appContext.getAssets().open(assetFilePath);
			img = BitmapFactory.decodeStream(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.close(inputStream);
		}
		return img;
	}

	public static Bitmap decodeFromFile(String filePath) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap decodeContactPhoto(String id) {
		Bitmap img = null;
		try {
			ContentResolver cr = AppEnvVars.appContext.getContentResolver();
			Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
			img = BitmapFactory.decodeStream(input);
			// The stream is closed only when decoding does not throw.
			IOUtils.close(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	public static Bitmap decodeResource(int resId) {
		Bitmap img = null;
		try {
			img = BitmapFactory.decodeResource(AppEnvVars.appContext.getResources(), resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	/**
	 * 从资源文件中读取图片
	 */
	public static Bitmap convertToBitmap(@DrawableRes int resID) {
		Drawable drawable = AppEnvVars.appContext.getResources().getDrawable(resID);
		return convertToBitmap(drawable);
	}

	/**
	 * 将drawable转成bitmap
	 */
	public static Bitmap convertToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// 获取 bitmap
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		} else {
			int w = drawable.getIntrinsicWidth();
			// Drawables without an intrinsic size report a non-positive value, so they are
			// rendered at 1 pixel instead of failing createBitmap.
			w = w > 0 ? w : 1;
			int h = drawable.getIntrinsicHeight();
			h = h > 0 ? h : 1;
			// Non-opaque drawables need ARGB_8888 to keep alpha, while opaque ones use RGB_565 at
			// 2 bytes per pixel instead of 4.
			Bitmap b = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			Canvas cav = new Canvas(b);
			// The bounds must match the canvas before drawing, or the drawable draws at whatever
			// bounds it last had.
			drawable.setBounds(0, 0, cav.getWidth(), cav.getHeight());
			drawable.draw(cav);
			return b;
		}
	}

	public static Bitmap convertToBitmap(Picture picture) {
		if (picture == null) {
			return null;
		}
		Bitmap bm = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		picture.draw(c);
		return bm;
	}

	/**
	 * 获取WebView截屏
	 */
	public static Bitmap getWebViewContent(WebView webView) {
		if (webView == null) {
			return null;
		}
		Bitmap bitmap = null;
		if (AndroidUtils.isAndroidKitKat(false)) {
			float scale = webView.getScale(); // 获取缩放系数
			// The content height is scaled to screen pixels. For example, a content height of 2000
			// at scale 1.5 gives a 3000-pixel-tall bitmap.
			int webViewHeight = (int) (webView.getContentHeight() * scale); // 获取WebView内容的高度
			// 对页面进行缩放显示, 与原网页相等
			bitmap = Bitmap.createBitmap(webView.getWidth(), webViewHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			webView.draw(canvas);
		} else {
			Picture snapShot = webView.capturePicture();
			if (snapShot != null) {
				bitmap = ImageUtils.convertToBitmap(snapShot);
			}
		}
		return bitmap;
	}

	public static String toBase64(Bitmap bitmap, int quality) {
		String bitmapStr = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// A null bitmap throws here, which is caught and yields null. Base64.NO_WRAP below
			// keeps the string on one line.
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);

			byte[] byteArray = bos.toByteArray();
			bitmapStr = Base64.encodeToString(byteArray, Base64.NO_WRAP);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.close(bos);
		}
		return bitmapStr;
	}

	/***************        BEGIN 处理图片大小        ***************/

	/**
	 * 设置图片查看参数, 以图片长边的百分比与给定尺寸确定缩放范围, 返回值同 getImgSize
	 *
	 * @param nDefaultSize 百分比，不在 1~100 之内时只采用 nMiniaturScaleMaxInch
	 */
	public static final float[] getImgSizeByPercent(float imgW, float imgH, final int nDefaultSize, final float nMiniaturScaleMaxInch) {
		// Worked example: imgW 800, imgH 600, percent 50 and max 300 give zoomMin 400, so
		// getImgSize gets min 300 and max 400 and returns [400, 300, 400, 0, 0]. A percent outside
		// 1 to 100 makes both bounds equal to nMiniaturScaleMaxInch.
		float zoomMin = nMiniaturScaleMaxInch;
		if (nDefaultSize > 0 && nDefaultSize <= 100) {
			zoomMin = Math.max(imgW, imgH) * nDefaultSize / 100.0F;
		}
		return getImgSize(imgW, imgH, Math.min(nMiniaturScaleMaxInch, zoomMin), Math.max(nMiniaturScaleMaxInch, zoomMin));
	}

	/**
	 * 设置图片查看参数
	 * arrRS[0] 显示宽
	 * arrRS[1] 显示高
	 * arrRS[2], 横切边
	 * arrRS[3], 竖切边
	 * arrRS[4], 恒为 0
	 */
	public static final float[] getImgSize(float imgW, float imgH, final float nMiniaturScaleMinInch, final float nMiniaturScaleMaxInch) {
		float[] arrRS = new float[]{0, 0, 0, 0, 0};
		if (imgW <= 0 || imgH <= 0) {
			return arrRS;
		}

		// A non-positive minimum means no lower bound, and a non-positive maximum means
		// effectively no upper bound.
		final float zoomMin = nMiniaturScaleMinInch <= 0 ? 0 : nMiniaturScaleMinInch; // 最小规格
		final float zoomMax = nMiniaturScaleMaxInch <= 0 ? Integer.MAX_VALUE : nMiniaturScaleMaxInch; // 最大规格

		// Default result is the original size, with the cut values also set to the image size.
		arrRS[2] = imgW;
		arrRS[0] = imgW;
		arrRS[3] = imgH;
		arrRS[1] = imgH;

		// 最大规格向上取整到 100 的倍数
		int w = (int) zoomMax;
		// Rounds up to a multiple of 100. For example, 250 gives (2 + 1) * 100 = 300, while 400
		// stays 400.
		w = (w / 100 + (w % 100 == 0 ? 0 : 1)) * 100;

		// Square images take the else branch and are handled as portrait.
		if (imgW > imgH) { // 横向显示图片
			if (imgW > zoomMax) {
				arrRS[0] = zoomMax;
				arrRS[1] = zoomMax * imgH / imgW;
				// Raising the height to the minimum here no longer keeps the image's aspect ratio.
				if (arrRS[1] < zoomMin) {
					arrRS[1] = zoomMin;
				}
				arrRS[2] = w; // 切除尺寸
				arrRS[3] = 0;
			} else if (imgH < zoomMin) {
				arrRS[0] = zoomMin * imgW / imgH;
				arrRS[1] = zoomMin;
				if (arrRS[0] > zoomMax) {
					arrRS[0] = zoomMax;
				}
			}
		} else {
			if (imgH > zoomMax) { // 纵向显示图片
				arrRS[0] = zoomMax * imgW / imgH;
				arrRS[1] = zoomMax;
				if (arrRS[0] < zoomMin) {
					arrRS[0] = zoomMin;
				}
				arrRS[2] = 0; // 切除尺寸
				arrRS[3] = w;
			} else if (imgW < zoomMin) {
				arrRS[0] = zoomMin;
				arrRS[1] = zoomMin * imgH / imgW;
				if (arrRS[1] > zoomMax) {
					arrRS[1] = zoomMax;
				}
			}

		}
		return arrRS;
	}

	/**
	 * 取图片数据
	 *
	 * @param imgW             图片宽
	 * @param imgH             图片高
	 * @param nMiniaturScaleW  要求显示界面的大小  裁切后的大小
	 * @param nMiniaturScaleMW 要求最大显示界面大小
	 * @param nMiniaturScaleH  要求显示界面的大小  裁切后的大小
	 * @param nMiniaturScaleMH 要求最大显示界面大小
	 * @param isLessOriginal   是否需要对超出比例的图片计算裁切
	 * @return arrRS[0] 显示宽
	 * arrRS[1]  显示高
	 * arrRS[2], 横切边
	 * arrRS[3], 竖切边
	 * arrRS[4], == 1 图片比例超过裁切比例，否则 == 0
	 */
	public static final float[] getImgSize(float imgW, float imgH, final float nMiniaturScaleW, final float nMiniaturScaleMW, final float nMiniaturScaleH, final float nMiniaturScaleMH, boolean isLessOriginal) {
		final float[] arrRS = new float[]{0, 0, 0, 0, 0};
		// Invalid sizes, or a minimum above its maximum, return all zeros, including flag 0.
		if (imgW <= 0 || imgH <= 0 || nMiniaturScaleW <= 0 || nMiniaturScaleW > nMiniaturScaleMW || nMiniaturScaleH <= 0 || nMiniaturScaleH > nMiniaturScaleMH) {
			return arrRS;
		}
		boolean horizontal = imgW > imgH; // 是否需要水平查看图片
		// Both ratios are long side over short side, so imgRatio is at least 1. clipRatio compares
		// the maximum of the long axis with the minimum of the short axis.
		float imgRatio = horizontal ? imgW / imgH : imgH / imgW;
		float clipRatio = horizontal ? nMiniaturScaleMW / nMiniaturScaleH : nMiniaturScaleMH / nMiniaturScaleW;
		float size = horizontal ? nMiniaturScaleMW : nMiniaturScaleMH;
		int w = (int) size;
		w = (w / 100 + (w % 100 == 0 ? 0 : 1)) * 100;
		// Cut values are set here for every valid input and changed later only in the over-ratio
		// isLessOriginal cases.
		arrRS[2] = horizontal ? w : 0; // 切除尺寸
		arrRS[3] = horizontal ? 0 : w;
		arrRS[4] = imgRatio > clipRatio ? 1 : 0;

		if (horizontal) {
			if (imgRatio > clipRatio) {
				// Worked example: 1000x200 with W 100, MW 300, H 100 and MH 300 has imgRatio 5
				// against clipRatio 3. The result is display 300x100 and flag 1. The cut is 300x0,
				// or 0x100 when isLessOriginal is set, because imgH 200 exceeds 100.
				arrRS[0] = nMiniaturScaleMW;
				arrRS[1] = nMiniaturScaleH;

				if (isLessOriginal) {
					boolean heightIsLarger = imgH > 100;
					arrRS[2] = heightIsLarger ? 0 : imgW; // 切除尺寸
					arrRS[3] = heightIsLarger ? 100 : 0;
				}
			} else if (imgW > nMiniaturScaleMW) { // 宽度和高度按同一比例缩放
				// Within the ratio but wider than the maximum, the image shrinks proportionally.
				// For example, 600x300 with MW 300 gives 300x150.
				arrRS[0] = nMiniaturScaleMW;
				arrRS[1] = imgH * nMiniaturScaleMW / imgW;
			} else if (imgW < Math.min(nMiniaturScaleMW, nMiniaturScaleMH)) {
				// Grows to the smaller maximum, so neither the width nor the height passes its own.
				arrRS[0] = Math.min(nMiniaturScaleMW, nMiniaturScaleMH);
				arrRS[1] = imgH * arrRS[0] / imgW;
			} else if (imgH < nMiniaturScaleH) { // 高度小于规定的高度 则按高度的倍比进行放大
				arrRS[0] = imgW * nMiniaturScaleH / imgH;
				arrRS[1] = nMiniaturScaleH;
			} else {   // 宽度和高度都没有超出限制，放原图
				arrRS[0] = imgW;
				arrRS[1] = imgH;
			}
		} else {
			// Square images also reach this branch, because horizontal is false when width equals
			// height.
			if (imgRatio > clipRatio) {
				arrRS[0] = nMiniaturScaleW;
				arrRS[1] = nMiniaturScaleMH;
				if (isLessOriginal) {
					boolean widthIsLarger = imgW > 100;
					arrRS[2] = widthIsLarger ? 100 : 0; // 切除尺寸
					arrRS[3] = widthIsLarger ? 0 : imgH;
				}
			} else {
				// Every portrait image within the ratio is scaled, up or down, until its height
				// equals nMiniaturScaleMH. For example, 200x400 with MH 300 gives 150x300.
				arrRS[0] = imgW * nMiniaturScaleMH / imgH;
				arrRS[1] = nMiniaturScaleMH;
			}
		}
		return arrRS;
	}

	/**
	 * 设置图片查看参数
	 * arrRS[0]       显大小
	 * arrRS[1]
	 * arrRS[2]    切除大小
	 * arrRS[3]
	 * arrRS[4] 恒为 1
	 */
	public static final float[] getSquareImgSize(float imgW, float imgH, final float dScreenW, final float dScreenH) {
		float[] arrRS = new float[]{0, 0, 0, 0, 1};
		if (imgW <= 0 || imgH <= 0) {
			return arrRS;
		}
		// The cut uses the larger screen side rounded up to 100. For example, a 1080x1920 screen
		// gives 2000, so a landscape image returns [1080, 1920, 2000, 0, 1].
		final float zoom = Math.max(dScreenW, dScreenH);
		int w = (int) zoom;
		w = (w / 100 + (w % 100 == 0 ? 0 : 1)) * 100;
		boolean horizontal = imgW > imgH; // 是否需要水平查看图片
		arrRS[0] = dScreenW;
		arrRS[1] = dScreenH;
		arrRS[2] = horizontal ? w : 0;
		arrRS[3] = !horizontal ? w : 0;
		return arrRS;
	}

	/**
	 * 设置图片查看参数
	 * arrRS[0] 显大小
	 * arrRS[1]
	 * arrRS[2] 图片原始大小
	 * arrRS[3]
	 * arrRS[4] 恒为 1
	 */
	public static final float[] getFixImgSize(float imgW, float imgH, final float horizontalWidth, final float horizontalHeight, final float verticalWidth, final float verticalHeight) {
		float[] arrRS = new float[]{0, 0, 0, 0, 1};
		if (imgW <= 0 || imgH <= 0) {
			return arrRS;
		}
		// Unlike getImgSize, a square image (imgW == imgH) uses the horizontal sizes here.
		arrRS[0] = imgW >= imgH ? horizontalWidth : verticalWidth;
		arrRS[1] = imgW >= imgH ? horizontalHeight : verticalHeight;
		arrRS[2] = imgW;
		arrRS[3] = imgH;
		return arrRS;
	}

	public static boolean isPNG(byte[] data) {
		return "png".equals(getType(data));
	}

	public static boolean isJPG(byte[] data) {
		return "jpg".equals(getType(data));
	}

	public static boolean isGIF(byte[] data) {
		return "gif".equalsIgnoreCase(getType(data));
	}

	/**
	 * Returns null only for null input and an empty string for unrecognised data, so callers
	 * compare the result with equals rather than checking for null.
	 */
	public static String getType(byte[] data) {
		if (data == null) {
			return null;
		}
		String type = "";
		// The length checks come first, so short arrays never index out of range; byte 0 is not
		// examined for PNG.
		if (data.length >= 4 && 80 == data[1] && 78 == data[2] && 71 == data[3]) { //png的信息头 PNG习惯于从第二位到第四位取值
			type = "png";
		} else if (data.length >= 3 && 71 == data[0] && 73 == data[1] && 70 == data[2]) { //gif的信息头
			type = "gif";
		} else if (data.length >= 10 && 74 == data[6] && 70 == data[7] && 73 == data[8] && 70 == data[9]) { //jpg的信息头 (JFIF)
			type = "jpg";
		}
		return type;
	}

	/**
	 * Only FIT_XY, CENTER_CROP, CENTER, CENTER_INSIDE, FIT_CENTER, FIT_START and FIT_END are
	 * handled. Any other scale type returns the full-screen rectangle from (0, 0) to (screenW,
	 * screenH).
	 */
	public static RectF getImgViewRect(float imgW, float imgH, float vW, float vH, ImageView.ScaleType type, float screenW, float screenH) {
		float l = 0, t = 0, r = screenW, b = screenH;
		float w = imgW;
		float h = imgH;
		// A missing image size falls back to the view size.
		if (w <= 0 || h <= 0) {
			w = vW;
			h = vH;
		}
		if (type == ImageView.ScaleType.FIT_XY) {
			l = (screenW - vW) / 2;
			r = l + vW;
			t = (screenH - vH) / 2;
			b = t + vH;
		} else if (type == ImageView.ScaleType.CENTER_CROP) {
			// The image is clipped to the view on each axis and centred on the screen.
			float cw = Math.min(w, vW);
			float ch = Math.min(h, vH);
			l = (screenW - cw) / 2;
			r = l + cw;
			t = (screenH - ch) / 2;
			b = t + ch;
		} else if (type == ImageView.ScaleType.CENTER
				|| type == ImageView.ScaleType.CENTER_INSIDE
				|| type == ImageView.ScaleType.FIT_CENTER) {

			// Both branches set the width to the view width and scale the height by the image
			// ratio, so these three types always fit the width. For example, a 500x1000 image in a
			// 400x600 view on a 400x800 screen gives 400x800. That is clipped to 400x600 at (0,
			// 100, 400, 700).
			float ratio = h / w;
			if (w > vW) {
				w = vW;
				h = ratio * w;
			} else {
				w = vW;
				h = ratio * w;
			}
			float cw = Math.min(w, vW);
			float ch = Math.min(h, vH);
			l = (screenW - cw) / 2;
			r = l + cw;
			t = (screenH - ch) / 2;
			b = t + ch;
		} else if (type == ImageView.ScaleType.FIT_START) {
			// An image is shrunk only when it exceeds the view, and it is fitted to whichever side
			// limits it. For example, 800x400 in a 400x400 view has ratio 2 against 1, so it
			// becomes 400x200.
			if (w > vW || h > vH) {
				float ratio;
				if (w / h >= vW / vH) {

					ratio = h / w;
					w = vW;
					h = ratio * w;
				} else {
					ratio = w / h;
					h = vH;
					w = ratio * h;
				}
			}
			float cw = Math.min(w, vW);
			float ch = Math.min(h, vH);
			l = (screenW - cw) / 2;
			r = l + cw;
			t = (screenH - ch) / 2;
			b = t + ch;
		} else if (type == ImageView.ScaleType.FIT_END) {
			if (w > vW || h > vH) {
				float ratio;
				if (w / h >= vW / vH) {
					ratio = h / w;
					w = vW;
					h = ratio * w;
				} else {
					ratio = w / h;
					h = vH;
					w = ratio * h;
				}
			}
			float cw = Math.min(w, vW);
			float ch = Math.min(h, vH);
			r = (screenW + cw) / 2;
			l = r - cw;
			b = (screenH + ch) / 2;
			t = b - ch;
		}
		Log.d("MediaViewerLayout", "getImgViewRect,viewW=" + vW + ",viewH=" + vH + ",imgW=" + w + ",imgH=" + h + ",left=" + l + ",top=" + t + ",rightt=" + r + ",bottom=" + b);
		return new RectF(l, t, r, b);
	}
}
