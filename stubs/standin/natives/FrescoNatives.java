// Stand-in for Fresco's native libraries (libimagepipeline, libnative-imagetranscoder), which an
// Android device has and this host doesn't: Robolectric shadows that give the native methods of
// Fresco's own classes that the app's images go through a Java body. NativeMemoryChunk's memory (the
// pooled buffers that downloaded and read images are kept in before decoding) is Java byte arrays,
// each at a made-up address; an address inside a chunk reads and writes that chunk at its offset.
// NativeJpegTranscoder (a JPEG scaled down or turned before decoding) decodes, scales by n/8,
// turns and re-encodes with the framework's Bitmap. The host binds these in robolectric.properties.
package standin.natives;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;
import com.facebook.imagepipeline.nativecode.NativeJpegTranscoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class FrescoNatives {
    /** The chunks by their address; each address is 4 KiB past the end of the one before. */
    private static final ConcurrentSkipListMap<Long, byte[]> chunks = new ConcurrentSkipListMap<>();
    private static final AtomicLong next = new AtomicLong(0x10000);

    private static Map.Entry<Long, byte[]> at(long address, int count) {
        Map.Entry<Long, byte[]> chunk = chunks.floorEntry(address);
        if (chunk == null || address - chunk.getKey() + count > chunk.getValue().length) {
            throw new IllegalStateException("no memory at " + address + " for " + count + " bytes");
        }
        return chunk;
    }

    @Implements(value = NativeMemoryChunk.class, isInAndroidSdk = false)
    public static class ShadowNativeMemoryChunk {
        @Implementation
        protected static long nativeAllocate(int size) {
            long address = next.getAndAdd(size + 4096L);
            chunks.put(address, new byte[size]);
            return address;
        }

        @Implementation
        protected static void nativeFree(long address) {
            chunks.remove(address);
        }

        @Implementation
        protected static void nativeCopyToByteArray(long address, byte[] to, int offset, int count) {
            Map.Entry<Long, byte[]> chunk = at(address, count);
            System.arraycopy(chunk.getValue(), (int) (address - chunk.getKey()), to, offset, count);
        }

        @Implementation
        protected static void nativeCopyFromByteArray(long address, byte[] from, int offset, int count) {
            Map.Entry<Long, byte[]> chunk = at(address, count);
            System.arraycopy(from, offset, chunk.getValue(), (int) (address - chunk.getKey()), count);
        }

        @Implementation
        protected static void nativeMemcpy(long to, long from, int count) {
            Map.Entry<Long, byte[]> source = at(from, count);
            Map.Entry<Long, byte[]> target = at(to, count);
            System.arraycopy(source.getValue(), (int) (from - source.getKey()), target.getValue(),
                    (int) (to - target.getKey()), count);
        }

        @Implementation
        protected static byte nativeReadByte(long address) {
            Map.Entry<Long, byte[]> chunk = at(address, 1);
            return chunk.getValue()[(int) (address - chunk.getKey())];
        }
    }

    @Implements(value = NativeJpegTranscoder.class, isInAndroidSdk = false)
    public static class ShadowNativeJpegTranscoder {
        @Implementation
        protected static void nativeTranscodeJpeg(InputStream in, OutputStream out, int rotationAngle,
                                                  int scaleNumerator, int quality) throws IOException {
            transcode(in, out, rotationAngle, false, scaleNumerator, quality);
        }

        /** EXIF orientations 1-8: a turn clockwise, then a mirror for 2, 4, 5 and 7. */
        @Implementation
        protected static void nativeTranscodeJpegWithExifOrientation(InputStream in, OutputStream out, int orientation,
                                                                     int scaleNumerator, int quality) throws IOException {
            transcode(in, out, new int[]{0, 0, 0, 180, 180, 90, 90, 270, 270}[orientation],
                    orientation == 2 || orientation == 4 || orientation == 5 || orientation == 7, scaleNumerator, quality);
        }

        private static void transcode(InputStream in, OutputStream out, int degrees, boolean mirror,
                                      int scaleNumerator, int quality) throws IOException {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) {
                throw new IOException("not a JPEG image");
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleNumerator / 8f, scaleNumerator / 8f);
            matrix.postRotate(degrees);
            if (mirror) {
                matrix.postScale(-1, 1);
            }
            Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true)
                    .compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
