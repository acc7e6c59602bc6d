/*
 * Small I/O and threading helpers: a null-tolerant close, sleep and wait/notify wrappers that take
 * the lock themselves, stream copy, exact reads, a download file-name lookup and a buffer size
 * scaled to content length. Close, sleep and wait log their exceptions instead of rethrowing, and
 * sleep does not restore the interrupt status.
 */
package com.evrovan.eid.utils.io;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * IO工具类
 */
public class IOUtils {

	private static final String TAG = "IOUtils";

	/** 1K */
	public static final int ONE_K = 1024;
	/** 1M */
	public static final int ONE_M = 1024 * 1024;

	/** buffer 最小 1K */
	public static final int BUFFER_MIN_SIZE = 1;
	/** buffer 最大 1M */
	public static final int BUFFER_MAX_SIZE = 1024;

	/**
	 * 关闭流，兼容null情况
	 */
	public static final void close(Closeable closeable)
	{
		if (closeable == null) {
			// A null argument is only logged, not treated as an error.
			Log.e(TAG, "close closeable null");
		} else {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 当前线程sleep
	 */
	public static final void sleep(long millis)
	{
		sleep(millis, 0);
	}

	/**
	 * 当前线程sleep
	 */
	public static final void sleep(long millis, int nanos)
	{
		try {
			Thread.sleep(millis, nanos);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前线程wait，必须先取得锁
	 */
	public static final boolean wait(@NonNull Object object, long millis)
	{
		return wait(object, millis, 0);
	}

	/**
	 * 当前线程wait，必须先取得锁
	 */
	public static final boolean wait(@NonNull Object object, long millis, int nanos)
	{
		// The wrapper takes the monitor itself, so callers need not hold it, and wait releases it
		// while waiting. A true result also covers timeout or spurious wakeup, and millis 0 with
		// nanos 0 waits until notified.
		synchronized (object) {
			try {
				object.wait(millis, nanos);
				return true;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * 唤醒正常状态下任意一个thread，必须先取得锁
	 */
	public static final void notify(@NonNull Object object)
	{
		synchronized (object) {
			object.notify();
		}
	}

	/**
	 * 唤醒正常状态下所有thread，必须先取得锁
	 */
	public static final void notifyAll(@NonNull Object object)
	{
		synchronized (object) {
			object.notifyAll();
		}
	}

	public static void copy(InputStream is, OutputStream out)
			throws IOException {
		// available() is only an estimate and may be 0, which picks the smallest block. Up to 5 MB
		// gives 100 KB, below 10 MB gives 500 KB, and anything larger gives 2 MB.
		int available = is.available();
		int block;
		if (available <= 5 * 1024 * 1024) {
			block = 100 * 1024;
		} else if (available < 10 * 1024 * 1024) {

			block = 500 * 1024;
		} else {
			block = 2 * 1024 * 1024;
		}
		byte[] buff = new byte[block];
		int read = is.read(buff);
		// The copy reads until -1 and leaves both streams open and out unflushed.
		while (read != -1) {
			if (read > 0) {
				out.write(buff, 0, read);
			}
			read = is.read(buff);
		}
	}

	public static void readFully(InputStream is, byte data[]) throws IOException {
		int i = 0;
		// The loop is needed because one read may return fewer bytes than asked. A stream that
		// ends before data is full throws EOFException.
		while (i < data.length) {
			int n = is.read(data, i, data.length - i);
			if (n == -1) {
				throw new EOFException("read failed");
			}

			i += n;
		}
	}

	/**
	 * 从HTTP请求响应中获取文件名称
	 */
	public static final String getConnectionFileName(URLConnection uc, boolean iscut) {
		if (uc == null) {
			return null;
		}

		String filename = null;
		String headerFiled = uc.getHeaderField("Content-Disposition");
		if (headerFiled != null && headerFiled.indexOf("filename=") != -1) {
			try {
				// Takes everything after the 9-character filename=, URL-decodes it as UTF-8 and
				// strips quotes. For example, filename="a%20b.txt" yields a b.txt.
				filename = headerFiled
						.substring(headerFiled.indexOf("filename=") + 9);
				filename = URLDecoder.decode(filename, "UTF-8");
				filename = filename.replaceAll("\"", "");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else {
			URL url = uc.getURL();
			filename = url.getFile();
			// Without the header or its filename parameter, the last path segment of the URL is used.
			filename = filename.substring(filename.lastIndexOf("/") + 1);
		}
		return filename;
	}

	/**
	 * 获取IO read/write时候动态的缓冲大小，默认动态范围（1K,1M）
	 */
	public static final int getDynamicBufferLen(long contentLen)
	{
		// The sizes are in K, so the defaults span 1 K to 1024 K, that is 1 KB to 1 MB.
		return getDynamicBufferLen(contentLen, BUFFER_MIN_SIZE, BUFFER_MAX_SIZE);
	}

	/**
	 * 获取IO read/write时候动态的缓冲大小，默认动态范围（1K,1M）
	 */
	public static final int getDynamicBufferLen(long contentLen, long minBufferSize)
	{
		return getDynamicBufferLen(contentLen, minBufferSize, BUFFER_MAX_SIZE);
	}

	/**
	 * 获取IO read/write时候动态的缓冲大小
	 * 每100K内容对应1K缓冲，限制在最小和最大值之间
	 * eg.
	 * 4M-6M返回 40-60K
	 * @param minBufferSize 最小值，单位K，默认1K
	 * @param maxBufferSize 最大值，单位K，默认1M
	 */
	public static final int getDynamicBufferLen(long contentLen,
			long minBufferSize, long maxBufferSize)
	{
		// A non-positive minimum falls back to 1 K, and a maximum below the minimum resets to 1024
		// K.
		if (minBufferSize <= 0) {
			minBufferSize = BUFFER_MIN_SIZE;
		}
		if (maxBufferSize < minBufferSize) {
			maxBufferSize = BUFFER_MAX_SIZE;
		}

		// One K of buffer per 100 KB of content, by integer division. For 5 MB, 5,242,880 /
		// 102,400 = 51, giving 52,224 bytes. Content under 200 KB gets the 1 K minimum.
		long x = contentLen / (100 * 1024);
		if (x <= minBufferSize) {
			x = minBufferSize;
		} else if (x >= maxBufferSize) {
			x = maxBufferSize;
		}

		return (int) (x * ONE_K);
	}
}
