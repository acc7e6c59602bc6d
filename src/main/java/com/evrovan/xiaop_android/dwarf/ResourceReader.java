package com.evrovan.xiaop_android.dwarf;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public abstract class ResourceReader implements Closeable{

    /**
     * FileNotFoundException is printed and swallowed; other exceptions are not caught here.
     */
    public static ResourceReader getReader(Context context, String accessPath) {
        ResourceReader reader = null;
        try{
            if (!TextUtils.isEmpty(accessPath)) {
                if (accessPath.startsWith("content://")) {
                    reader = new ContentFileReader(context, accessPath);
                } else if (accessPath.startsWith("file://")) {
                    reader = new RandomAccessFileReader(Uri.parse(accessPath).getPath());
                } else {
                    reader = new RandomAccessFileReader(accessPath);
                }
            }
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }
        return reader;
    }

    /**
     * Returns the number of bytes placed in b, passing through the underlying -1 at end of data.
     * Both readers return 0 when their source field is null.
     */
    public abstract int read(byte[] b) throws IOException;

    /**
     * Content streams may skip fewer than n bytes, while the file reader always reports n.
     */
    public abstract long skipBytes(long n) throws IOException;

    static class ContentFileReader extends ResourceReader {

        InputStream inputStream = null;

        /**
         * Opens the stream at construction; this reader holds it until close().
         */
        ContentFileReader(Context context, String uri) throws FileNotFoundException {
            inputStream = context.getContentResolver().openInputStream(Uri.parse(uri));
        }

        @Override
        public long skipBytes(long n) throws IOException {
            if (inputStream == null) {
                return 0;
            }
            return inputStream.skip(n);
        }

        @Override
        public int read(byte[] b) throws IOException {
            if (inputStream == null) {
                return 0;
            }
            return inputStream.read(b);
        }

        @Override
        public void close() throws IOException {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    static class RandomAccessFileReader extends ResourceReader {
        RandomAccessFile raf = null;

        RandomAccessFileReader(String path) throws FileNotFoundException {
            raf = new RandomAccessFile(path, "r");
        }

        @Override
        public long skipBytes(long n) throws IOException {
            if (raf == null) {
                return 0;
            }
            // RandomAccessFile allows seeking past the end, so this returns n even when fewer
            // bytes remain; later reads then return -1.
            raf.seek(raf.getFilePointer() + n);
            return n;
        }

        @Override
        public int read(byte[] b) throws IOException {
            if (raf == null) {
                return 0;
            }
            return raf.read(b);
        }

        @Override
        public void close() throws IOException {
            if(raf != null){
                raf.close();
            }
        }
    }
}
