/*
 * Serves one bound local file over HTTP on port 8080 through NanoHTTPD, including byte-range
 * requests. One shared instance comes from getInstance, and bindPlayObject sets the path, name and
 * type. The serve method compares each request URI with the bound path. On a match it answers with
 * the whole file or the requested byte slice; otherwise it uses NanoHTTPD's default handling. The
 * bound type chooses the MIME prefix, and stopServer clears the binding before stopping the
 * server.
 */
package com.evrebex.maxhub.filesender.httpserver;

import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class HttpServer extends NanoHTTPD {
    private static final String TAG = "HttpServer";

    public static final int DEFAULT_SERVER_PORT = 8080;

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_PHOTO = 3;
    public static final int TYPE_FILE = 4;

    private static final String VIDEO_TYPE_SUFFIX = "video/";
    private static final String AUDIO_TYPE_SUFFIX = "audio/";

    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    /**
     * Volatile so that the double-checked locking in getInstance never exposes a partly
     * constructed server.
     */
    private static volatile HttpServer sInstance;

    private String mFilePath;
    private String mFileName;

    /**
     * A value of -1 means no type is bound, and getMimeType then uses the default binary type.
     */
    private int mFileType = -1;

    private HttpServer() {
        super(DEFAULT_SERVER_PORT);
    }

    public static HttpServer getInstance() {
        if (null == sInstance) {
            synchronized (HttpServer.class) {
                if (null == sInstance) {
                    sInstance = new HttpServer();
                }
            }
        }
        return sInstance;
    }

    public void bindPlayObject(String path, String name, int type) {
        mFileType = type;
        mFilePath = path;
        mFileName = name;
    }

    public String getBindFilePath() {
        return mFilePath;
    }

    public String getBindFileName() {
        return mFileName;
    }

    public int getBindFileType() {
        return mFileType;
    }

    public void stopServer() {
        mFilePath = null;
        mFileName = null;
        mFileType = -1;
        stop();
    }

    @Override
    public Response serve(IHTTPSession session) {

        String uri = session.getUri();
        Log.i(TAG, "serve: " + uri);
        Response response;
        // The bound path must equal the request URI exactly, so it has to be the absolute path
        // that the client requests.
        if (mFilePath.equals(uri)) {
            try {
                String offset = getRange(session);
                String mimeType = getMimeType(uri);
                File file = new File(mFilePath);
                response = getResponse(offset, mimeType, file);
            } catch (Exception e) {
                e.printStackTrace();
                response = super.serve(session);
            }
        } else {
            response = super.serve(session);
        }
        return response;
    }

    private Response getResponse(String offset, String mimeType, File file) throws IOException {
        Response response;

        if (offset == null) {
            // Covers bytes 0 to length-1; for an empty file the end is -1, so available reports 0
            // and no body is sent.
            MyFileOutputStream inputStream = new MyFileOutputStream(file, 0, file.length() - 1);
            response = new Response(Response.Status.OK, mimeType, inputStream);
        } else {
            response = getPartialResponse(file, offset, mimeType);
        }
        return response;
    }

    /**
     * Returns the raw Range header value, or null when the request has none.
     */
    private String getRange(IHTTPSession session) {
        String offset = null;
        Map<String, String> headers = session.getHeaders();
        Set<String> keys = headers.keySet();
        for (String key : keys) {
            if ("range".equals(key)) {
                offset = headers.get(key);
            }
        }
        return offset;
    }

    private String getMimeType(String uri) {
        StringBuilder mimeType;
        // With no dot, lastIndexOf returns -1, so the whole URI becomes the suffix.
        String fileSuffix = uri.substring(uri.lastIndexOf(".") + 1);

        // For example, "/sdcard/a.mp4" bound as TYPE_VIDEO gives "video/mp4", and "/x/s.mp3" bound
        // as TYPE_AUDIO gives "audio/mp3".
        if (TYPE_VIDEO == mFileType) {
            mimeType = new StringBuilder(VIDEO_TYPE_SUFFIX);
            mimeType.append(fileSuffix);

        } else if (TYPE_AUDIO == mFileType) {
            mimeType = new StringBuilder(AUDIO_TYPE_SUFFIX);
            mimeType.append(fileSuffix);

        } else {
            mimeType = new StringBuilder(DEFAULT_MIME_TYPE);
        }
        return mimeType.toString();
    }

    private Response getPartialResponse(File file, String rangeHeader, String mimeType) throws IOException {
        // Assumes the trimmed header begins with "bytes="; only the first range of a list is
        // honored, since later parts are dropped by split or parseLong fails.
        String rangeValue = rangeHeader.trim().substring("bytes=".length());
        long start;
        long end;
        long fileLength = file.length();
        // Suffix form. For a 1000-byte file, "bytes=-500" gives end 999 and start 1000 - 500 = 500.
        if (rangeValue.startsWith("-")) {
            end = fileLength - 1;
            start = Math.max(0, fileLength
                    - Long.parseLong(rangeValue.substring("-".length())));
        } else {
            // "bytes=200-499" gives start 200 and end 499; "bytes=200-" splits to one element, so
            // end becomes length-1.
            String[] range = rangeValue.split("-");
            start = Long.parseLong(range[0]);
            end = range.length > 1 ? Long.parseLong(range[1])
                    : fileLength - 1;
        }
        // Clamps an end that lies past the file, so "bytes=0-5000" on a 1000-byte file serves
        // bytes 0 to 999.
        if (end > fileLength - 1) {
            end = fileLength - 1;
        }
        Response response;
        // A start at or past the end, such as 1000 on a 1000-byte file, gets a 416 response.
        if (start <= end) {
            MyFileOutputStream outputStream = new MyFileOutputStream(file, start, end);
            // The constructor only records start for counting, so skip must move the file position
            // to match.
            outputStream.skip(start);
            response = new Response(Response.Status.PARTIAL_CONTENT, mimeType, outputStream);
            response.addHeader("Accept-Ranges", "bytes");
            response.addHeader("Content-Length", Long.toString(end - start + 1));
            response.addHeader("Content-Range", "bytes " + start + "-"
                    + end + "/" + fileLength);
        } else {
            response = new Response(Response.Status.RANGE_NOT_SATISFIABLE, "text/html", rangeHeader);
        }

        return response;
    }

    /**
     * File stream that logs the bytes read and the running position, and ends after the byte at
     * end.
     */
    private class MyFileOutputStream extends FileInputStream {
        /**
         * Absolute offset of the next byte to read, starting at the range start.
         */
        private long mCurrentPosition;
        /**
         * Holds end+1, which is the exclusive end offset rather than the slice length.
         */
        private long mTotalLength;

        public MyFileOutputStream(File file, long start, long end) throws FileNotFoundException {
            super(file);
            mTotalLength = end + 1;
            mCurrentPosition = start;
        }

        /**
         * NanoHTTPD sends as many bytes as this reports, so it stops at end.
         */
        @Override
        public int available() throws IOException {
            // For start 500 and end 999, mTotalLength is 1000 and the position is 500, so at most
            // 500 bytes are reported, which matches Content-Length.
            return (int) Math.min(super.available(), mTotalLength - mCurrentPosition);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {

            int result = super.read(b, off, len);
            // End of stream returns -1, and that must not move the position backwards.
            mCurrentPosition += Math.max(result, 0);
            Log.i(TAG, result + "/" + mCurrentPosition);
            return result;
        }
    }
}
