/*
 * Wraps a 16-byte key in a framed, XOR-masked packet and unwraps it again, and separately draws
 * distinct random integers from a range. The encode methods mix four random bytes into a copy of
 * the stored key, frame the raw key between the markers 0x7F and 0xF7, mask the frame with
 * codecMassage and prefix two of the random bytes. decode rebuilds the same mask key from the
 * first four input bytes, masks again, and checks both markers. Masking twice with the same key
 * restores the input because it is a pure XOR.
 */
package com.evrovan.xiaop_android.shake;

import java.nio.ByteBuffer;
import java.util.Random;

public class CodecUtils {
	
	private static byte[] encodeKey = new byte[16];
	private static byte[] encaseKey = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
	
	/**
	 * The frame is 1 marker byte, 4 zero bytes, rawKey and 1 marker byte, 22 in all. rawKey longer
	 * than 16 bytes overflows the buffer, and only exactly 16 puts 0xF7 in the last byte that
	 * decode checks; randKey needs at least 4 bytes.
	 */
	public static byte[] encode1(byte[] randKey, byte[] rawKey) {
		byte[] pszKey = new byte[encaseKey.length];
	    for(int i=0; i<pszKey.length; i++) {
	        pszKey[i] = encodeKey[i];
	    }
	    
	    // All four random bytes are XORed into every key byte, so each byte shifts by the same
	    // value; for example, randKey 01 02 04 08 flips every byte by 0x0F.
	    for (int i = 0; i < 16; i++) {
	    	pszKey[i] ^= randKey[0];
	    	pszKey[i] ^= randKey[1];
	    	pszKey[i] ^= randKey[2];
	    	pszKey[i] ^= randKey[3];
	    }
		
		ByteBuffer buffer = ByteBuffer.allocate(22);
		
		buffer.put((byte)0x7F);
		buffer.put(new byte[4]);
		buffer.put(rawKey);
		buffer.put((byte)0xF7);
		
		codecMassage(pszKey, buffer.array());
		
		// The output is two random bytes followed by the 22 masked bytes.
		ByteBuffer resultBuffer = ByteBuffer.allocate(24);
		resultBuffer.put(randKey[2]);
		resultBuffer.put(randKey[3]);
		resultBuffer.put(buffer.array());
		
		return resultBuffer.array();
	}

	public static byte[] encode(byte[] randKey, byte[] rawKey) {
		byte[] pszKey = new byte[encaseKey.length];
	    for(int i=0; i<pszKey.length; i++) {
	        pszKey[i] = encodeKey[i];
	    }
		
	    for (int i = 0; i < 16; i++) {
	    	pszKey[i] ^= randKey[0];
	    	pszKey[i] ^= randKey[1];
	    	pszKey[i] ^= randKey[2];
	    	pszKey[i] ^= randKey[3];
	    }
	    
		ByteBuffer buffer = ByteBuffer.allocate(22);
		
		buffer.put((byte)0x7F);
		buffer.put(new byte[4]);
		buffer.put(rawKey);
		buffer.put((byte)0xF7);
		
		codecMassage(pszKey, buffer.array());
		
		ByteBuffer resultBuffer = ByteBuffer.allocate(24);
		resultBuffer.put(randKey[2]);
		resultBuffer.put(randKey[3]);
		resultBuffer.put(buffer.array());
		
		return resultBuffer.array();
	}

	/**
	 * Needs at least 26 bytes: bytes 0 to 3 become the random key and bytes 4 to 25 the masked
	 * frame. Returns the 16 bytes after the marker and gap, or null if either marker is wrong
	 * after unmasking.
	 */
	public static byte[] decode(byte[] data) {
		byte[] randKey = new byte[]{data[0], data[1], data[2], data[3]};
		
		byte[] pszKey = new byte[encaseKey.length];
	    for(int i=0; i<pszKey.length; i++) {
	        pszKey[i] = encodeKey[i];
	    }
		
	    for (int i = 0; i < 16; i++) {
	    	pszKey[i] ^= randKey[0];
	    	pszKey[i] ^= randKey[1];
	    	pszKey[i] ^= randKey[2];
	    	pszKey[i] ^= randKey[3];
	    }
	    
	    byte[] encodeMsg = new byte[22];
	    for (int i = 0; i < encodeMsg.length; i++) {
	    	encodeMsg[i] = data[i + 4];
	    }
	    
	    codecMassage(pszKey, encodeMsg);
	    
	    byte[] rawKey = null;
	    // The 0xF7 comparison needs the cast because Java bytes are signed; 0x7F fits in a byte as
	    // it is.
	    if (encodeMsg[0] == 0x7F && encodeMsg[encodeMsg.length-1] == (byte)0xF7) {
	    	rawKey = new byte[16];
	    	for (int i = 0; i < 16; i++) {
	    		rawKey[i] = encodeMsg[i + 5];
	    	}
	    }
	    
		return rawKey;
	}
	
	/**
	 * Masks ptrMsg in place and does nothing on null. chCode starts as 0xA5 XORed with all 16 key
	 * bytes and grows by one per message byte, wrapping as a byte, while the key index cycles
	 * through 0 to 15.
	 */
	private static void codecMassage(byte[] pszKey, byte[] ptrMsg) {
		byte chCode = (byte)0xA5;
	    int nIndex = 0;

	    if (ptrMsg != null) {
	        for (int i=0; i<16; i++) {
		        chCode ^= pszKey[i];
	        }

	        for (int i=0; i<ptrMsg.length; i++) {
	        	ptrMsg[i] ^= chCode ^ encaseKey[nIndex] ^ pszKey[nIndex];
	            nIndex++;
	            chCode++;
	            if (nIndex >= 16) {
	                nIndex = 0;
	            }
	        }
	    }
	}
	
	/**
	 * 生成随机数
	 * @param min 最小值
	 * @param max 最大值
	 * @param n 随机生成数的个数
	 * @return 随机数数组，参数无效时返回null
	 */
	public static int[] randomArray(int min, int max, int n) {
		// Returns null when max < min or when n is larger than the range; otherwise it runs a
		// partial shuffle. For example, min=1, max=3, n=2 gives source [1,2,3]; drawing index 0
		// yields 1, and 3 moves into slot 0, so no value repeats.
		int len = max - min + 1;
		int[] result = null;

		if (max < min || n > len) {
		} else {
			// 初始化给定范围的待选数组
			int[] source = new int[len];
			for (int i = min; i < min + len; i++) {
				source[i - min] = i;
			}

			result = new int[n];
			Random rd = new Random();
			int index = 0;
			for (int i = 0; i < result.length; i++) {
				// 待选数组0到(len-1)随机一个下标
				index = Math.abs(rd.nextInt() % len--);
				// 将随机到的数放入结果集
				result[i] = source[index];
				// 将待选数组中被随机到的数，用待选数组(len-1)下标对应的数替换
				source[index] = source[len];
			}
		}
		return result;
	}

}
