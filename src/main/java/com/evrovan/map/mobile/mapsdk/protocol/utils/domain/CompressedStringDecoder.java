package com.evrovan.map.mobile.mapsdk.protocol.utils.domain;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base64 decoder on BlockStreamCodec: blocks of four characters, 72 characters a line. Line
 * breaks are skipped; a character outside the alphabet makes the text invalid (IOException).
 */
public class CompressedStringDecoder extends BlockStreamCodec {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private final byte[] block = new byte[4];

    @Override
    protected int getBlockSize() {
        return 4;
    }

    @Override
    protected int getTotalLength() {
        return 72;
    }

    @Override
    protected void writeBlock(PushbackInputStream in, OutputStream out, int length) throws IOException {
        int c;
        // skip line breaks between blocks
        do {
            c = in.read();
            if (c == -1) {
                throw new CEStreamExhausted();
            }
        } while (c == '\n' || c == '\r');
        block[0] = (byte) c;
        int n = readInto(in, block, 1, length - 1);
        if (n == -1) {
            throw new CEStreamExhausted();
        }
        int count = n + 1;
        int pad = 0;
        while (count > 1 && block[count - 1] == '=') {
            count--;
            pad++;
        }
        if (count < 2) {
            throw new IOException("Base64: short block");
        }
        int bits = 0;
        for (int i = 0; i < 4; i++) {
            int v = 0;
            if (i < count) {
                v = ALPHABET.indexOf((char) (block[i] & 0xff));
                if (v < 0) {
                    throw new IOException("Base64: bad character");
                }
            }
            bits = (bits << 6) | v;
        }
        out.write((bits >> 16) & 0xff);
        if (count > 2) {
            out.write((bits >> 8) & 0xff);
        }
        if (count > 3) {
            out.write(bits & 0xff);
        }
        if (pad > 0 || count < 4) {
            throw new CEStreamExhausted();
        }
    }
}
