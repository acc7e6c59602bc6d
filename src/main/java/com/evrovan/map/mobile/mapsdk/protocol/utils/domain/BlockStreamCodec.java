/*
 * Template for stream transcoders. transcode wraps the input in a PushbackInputStream and calls
 * onStart. It then repeats readLength followed by writeBlock calls sized by getBlockSize, with
 * onBlockEnd after each run, and calls onEnd last. The loop ends only when a hook throws
 * CEStreamExhausted; any other IOException propagates. Because writeBlock throws that exception by
 * default, a subclass that does not override it writes no blocks.
 */
package com.evrovan.map.mobile.mapsdk.protocol.utils.domain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * 按块对数据流进行转码的基类.
 */
public abstract class BlockStreamCodec {

    protected abstract int getBlockSize();
    
    protected abstract int getTotalLength();

    protected void onStart(PushbackInputStream i, OutputStream o)
        throws IOException {
        // do nothing
    }

    protected void onEnd(PushbackInputStream i, OutputStream o)
        throws IOException {
        // do nothing
    }

    protected int readLength(PushbackInputStream i, OutputStream o)
        throws IOException {
        return getTotalLength();
    }

    protected void onBlockEnd(PushbackInputStream i, OutputStream o)
        throws IOException {
        // do nothing
    }

    protected void writeBlock(
        PushbackInputStream i, OutputStream o,
        int length)
        throws IOException {
        throw new CEStreamExhausted();
    }

    protected int readInto(
        InputStream i, byte[] b,
        int off, int len) throws IOException {
        // Returns len when every byte arrives, the number of bytes read if the stream ends early,
        // or -1 if the first read hits the end. For example, len 4 with two bytes left returns 2.
        int        count = -1;

        for (int j = 0; j < len; j++) {
            int    c = i.read();

            if (c != -1) {
                b[j + off] = (byte)c;
                count = j + 1;
            } else {
                return count;
            }
        }

        return len;
    }

    // 按块转码，直到流被读尽(CEStreamExhausted)为止
    public void transcode(InputStream in, OutputStream out)
        throws IOException {
        PushbackInputStream pIn;
        in = pIn = new PushbackInputStream(in);

        onStart(pIn, out);
        
        int pos = 0;

        while (true) {
            try {
                int length = readLength(pIn, out);
                int     i = 0;                
                
                // With length 10 and block size 4, this writes 4, 4, then 2. With length 8, it
                // writes 4 here and the final full 4 below. Length 0 gives a single writeBlock of
                // 0.
                for (; i + getBlockSize() < length;
                    i += getBlockSize()) {
                    writeBlock(pIn, out, getBlockSize());
                    pos += getBlockSize();
                }
                
                if (i + getBlockSize() == length) {
                    writeBlock(pIn, out, getBlockSize());
                    pos += getBlockSize();
                } else {
                    writeBlock(pIn, out,  length - i);               
                    pos += (length - i);
                }
                
                onBlockEnd(pIn, out);
            } catch (CEStreamExhausted e) {
                break;
            }
        }

        onEnd(pIn, out);
    }

    public byte[] transcodeString(String text)
        throws IOException {
        // getBytes(int,int,byte[],int) keeps only the low eight bits of each char, giving one byte
        // per char.
        byte[] mBytes = new byte[text.length()]; 
        text.getBytes(0, text.length(), mBytes, 0);
        InputStream in = new ByteArrayInputStream(mBytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        transcode(in, out);

        return out.toByteArray();
    }
}
