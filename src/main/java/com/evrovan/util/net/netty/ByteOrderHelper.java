/*
 * Reinterprets a primitive's bytes under a chosen byte order. Each method writes the value into a
 * fresh heap buffer in the buffer's default big-endian order, switches the order, flips the buffer
 * and reads the value back. The little-endian variants therefore reverse the bytes: int 0x01020304
 * comes back as 0x04030201. The big-endian variants write and read in the same order, so they
 * return their input unchanged. The float variants swap raw bits, so the result can be an
 * unrelated number or NaN.
 */
package com.evrovan.util.net.netty;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteOrderHelper {

    /**
     * 将传入的以大端（高字节在前，低字节在后）组织的int值转换成小端（低字节在前，高字节在后）组织的int值
     */
    public static int toLittleEndian(int value) {
        // A new buffer is always big-endian, and Integer.SIZE / Byte.SIZE = 32 / 8 gives exactly 4
        // bytes, so the int fills it.
        ByteBuffer byteBuffer = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
        byteBuffer.putInt(value);
        // Changing the order after putInt leaves the stored bytes as they are and affects only the
        // read that follows.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) byteBuffer).flip();
        // Tracing 0x01020304: the stored bytes are 01 02 03 04, and a little-endian read takes 04
        // as the top byte, giving 0x04030201.
        return byteBuffer.getInt();
    }

    /**
     * 将传入的int值按大端（高字节在前，低字节在后）组织后返回
     */
    public static int toBigEndian(int value) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
        byteBuffer.putInt(value);
        // Big-endian is already the default, so the read mirrors the write and returns the same
        // int.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) byteBuffer).flip();
        return byteBuffer.getInt();
    }

    /**
     * The 4 raw bytes of the float's bit pattern are reversed, so 1.0f (0x3F800000) comes back as
     * the float with bits 0x0000803F.
     */
    public static float toLittleEndian(float value) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Float.SIZE / Byte.SIZE);
        byteBuffer.putFloat(value);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) byteBuffer).flip();
        return byteBuffer.getFloat();
    }

    public static float toBigEndian(float value) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Float.SIZE / Byte.SIZE);
        byteBuffer.putFloat(value);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) byteBuffer).flip();
        return byteBuffer.getFloat();
    }

    /**
     * Two bytes are swapped, so short 0x0102 becomes 0x0201.
     */
    public static short toLittleEndian(short value) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Short.SIZE / Byte.SIZE);
        byteBuffer.putShort(value);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) byteBuffer).flip();
        return byteBuffer.getShort();
    }

    public static short toBigEndian(short value) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Short.SIZE / Byte.SIZE);
        byteBuffer.putShort(value);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) byteBuffer).flip();
        return byteBuffer.getShort();
    }

    /**
     * All 8 bytes are reversed, so 0x0102030405060708L becomes 0x0807060504030201L.
     */
    public static long toLittleEndian(long value) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
        byteBuffer.putLong(value);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) byteBuffer).flip();
        return byteBuffer.getLong();
    }

    public static long toBigEndian(long value) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
        byteBuffer.putLong(value);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) byteBuffer).flip();
        return byteBuffer.getLong();
    }

}
