package com.evrovan.xiaop_android.utilities;

/**
 * Bytes and hex text.
 */
public final class CHexConver {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private CHexConver() {
    }

    /** {0x7F, 0x02} -> "7F 02" */
    public static String byte2HexStr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(bytes[i] >> 4) & 0xF]).append(HEX[bytes[i] & 0xF]);
        }
        return sb.toString();
    }

    /** "7F02" (spaces allowed) -> {0x7F, 0x02} */
    public static byte[] hexStringToByteArray(String hex) {
        String s = hex.replace(" ", "");
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
