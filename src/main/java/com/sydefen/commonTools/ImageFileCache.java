/*
 * getInstance returns one shared instance; each getBitmap variant maps a url to a cache file by
 * MD5, downloads it when absent or when refresh is set, and decodes it, optionally downsampled.
 * Any failure, including a non-200 response, yields null.
 */
package com.sydefen.commonTools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Images downloaded once and kept in the app's cache directory, one file per url.
 */
public class ImageFileCache {
	/**
	 * Created lazily; getInstance is synchronized so concurrent callers share one instance.
	 */
	private static ImageFileCache instance;

	public static synchronized ImageFileCache getInstance() {
		if (instance == null) {
			instance = new ImageFileCache();
		}
		return instance;
	}

	public Bitmap getBitmap(String url) {
		return getBitmap(url, false);
	}

	public Bitmap getBitmap(String url, boolean refresh) {
		return getBitmapBySample(url, refresh, 0);
	}

	/**
	 * refresh: download again even if cached; maxPixels: decode at a sample size that keeps width*height within it (0: full size).
	 */
	public Bitmap getBitmapBySample(String url, boolean refresh, int maxPixels) {
		try {
			File file = getFile(url);
			if (refresh || !file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// Connecting gives up after 5 seconds, which ends in the catch and a null result.
				conn.setConnectTimeout(5 * 1000);
				// A non-200 response returns null and leaves any existing cached file as it was.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				// Written to a temporary file in the same directory and renamed afterwards, so a
				// partial download never sits under the cache name.
				File tmp = File.createTempFile("img", null, file.getParentFile());
				FileOutputStream out = new FileOutputStream(tmp);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
				tmp.renameTo(file);
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			if (maxPixels > 0) {
				opts.inJustDecodeBounds = true;
				// Fills only outWidth and outHeight; no pixel memory is allocated.
				BitmapFactory.decodeFile(file.getPath(), opts);
				int sample = 1;
				// Doubles the sample until the pixel count divided by its square fits, with long
				// math to avoid overflow. Example: 4000x3000 and maxPixels 1,000,000 give 12M at
				// 1, 3M at 2, 750,000 at 4, so sample 4.
				while ((long) opts.outWidth * opts.outHeight / ((long) sample * sample) > maxPixels) {
					sample *= 2;
				}
				// Fresh options so inJustDecodeBounds is off for the real decode.
				opts = new BitmapFactory.Options();
				opts.inSampleSize = sample;
			}
			// decodeFile returns null for data it cannot decode.
			return BitmapFactory.decodeFile(file.getPath(), opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private File getFile(String url) throws Exception {
		// MD5 of the UTF-8 url gives a name of bounded length, and the same url always maps to the
		// same file.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
		// Signum 1 keeps the value non-negative; hex is printed without leading zeros, so name
		// lengths can vary.
		return new File(MyApplication.getInstance().getCacheDir(), "img_" + new BigInteger(1, md5).toString(16));
	}
}
