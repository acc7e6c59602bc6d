/*
 * Decodes text into coordinates and integer arrays. The polyline readers take each character's
 * code minus 63, keep its low five bits, and continue while that value is 0x20 or more. The
 * gathered bits are zigzag-decoded and added to a running total, so each value is a delta from the
 * previous one. The level readers instead map each character to its code minus 64.
 */
package com.evrovan.map.mobile.mapsdk.protocol.utils;

import com.evrovan.map.mobile.geometry.Coordinate;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Polyline的解码算法.
 */
public class PolylineDecoder {

    /** 该方法使用Poly line算法将编码后的字符串解码 */
    public static ArrayList<Coordinate> decodePolyline(String encoded, int precision) {
        Coordinate coord;
        int len = encoded.length();
        int index = 0;
        ArrayList<Coordinate> path = new ArrayList<>();
        int lat = 0;
        int lng = 0;
        int b, shift, dlat, dlng, ch;
        // Dividing by 10^precision scales the integer totals; with precision 5, a total of 1
        // becomes 0.00001.
        double factor = Math.pow(10, precision);

        // Stops once fewer than two characters remain, so a lone trailing character starts no new
        // point.
        while (index < len - 1) {
            shift = 0;
            ch = b = 0;
            while (index < len) {
                ch = (int) encoded.charAt(index++) - 63;
                // Chunks fill from the low bits upward: '`' (value 0x21) then '@' (value 1) give b
                // = 1 | 1<<5 = 33.
                b |= (ch & 0x1F) << shift;
                shift += 5;
                if (ch < 0x20) {
                    break;
                }
            }
            // An odd b decodes to a negative value: b = 33 gives ~16 = -17, while an even b = 2
            // gives 1.
            if ((b & 0x1) != 0) {
                dlat = ~(b >> 1);
            } else {
                dlat = (b >> 1);
            }
            lat += dlat;

            shift = 0;
            ch = b = 0;
            while (index < len) {
                ch = (int) encoded.charAt(index++) - 63;
                b |= (ch & 0x1F) << shift;
                shift += 5;
                if (ch < 0x20) {
                    break;
                }
            }
            if ((b & 0x1) != 0) {
                dlng = ~(b >> 1);
            } else {
                dlng = (b >> 1);
            }
            lng += dlng;

            // Totals are cumulative, so each point is the previous one plus this pair of deltas.
            coord = new Coordinate(((float) (lat / factor)), ((float) (lng / factor)));
            path.add(coord);
        }

        return path;
    }

    /**
     * 将字符串中的每个字符解码为一个整数(字符值减64).
     */
    public static ArrayList<Integer> decodeIntegerList(String encodedDoubles) {
        ArrayList<Integer> ret = new ArrayList<Integer>();
        if (encodedDoubles != null && encodedDoubles.length() > 0) {
            for (int i = 0; i < encodedDoubles.length(); i++) {
                // '@' maps to 0, 'A' to 1 and '?' to -1; null or empty input gives an empty list.
                ret.add((int) encodedDoubles.charAt(i) - 64);
            }
        }
        return ret;
    }

    public static int[] decodeIntArray(String encoded) {
        int[] intlist;

        // Produces one int per character, using its code minus 64.
        intlist = new int[encoded.length()];
        for (int i = 0; i < encoded.length(); i++) {
            int ch;
            ch = (int) encoded.charAt(i) - 64;
            intlist[i] = ch;
        }

        return intlist;
    }

    public static float[] decodeFloatArray(String encoded) {
        float[] floatlist;
        double[] decodelist = decodeDoubleArray(encoded);
        floatlist = new float[decodelist.length];

        for (int i = 0; i < decodelist.length; ++i) {
            floatlist[i] = (float) decodelist[i];
        }

        return floatlist;
    }

    /**
     * Returns running latitude and longitude totals, unscaled and interleaved as lat, lng, lat,
     * lng. Each pass of the loop adds one pair, so the length is always even.
     */
    public static double[] decodeDoubleArray(String encoded) {
        double[] doublelist;
        int len = encoded.length();
        Vector<Integer> intlist = new Vector<Integer>();
        int index = 0;
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int ch;
            int b, shift;

            b = 0;
            shift = 0;
            do {
                ch = (int) encoded.charAt(index++) - 63;
                // 值为0x1D的字符后面紧跟的一个字符被跳过
                if (ch == 0x1D) {
                    // 0x1D is below 0x20, so this character also ends the value after adding its
                    // own bits.
                    index++;
                }
                b |= (ch & 0x1F) << shift;
                shift += 5;
            } while (ch >= 0x20);

            int dlat = ((b & 0x1) == 1 ? ~(b >> 1) : (b >> 1));
            lat += dlat;

            b = 0;
            shift = 0;
            while (index < len) {
                ch = (int) encoded.charAt(index++) - 63;
                if (ch == 0x1D) {
                    index++;
                }
                b |= (ch & 0x1F) << shift;
                shift += 5;
                if (ch < 0x20) {
                    break;
                }
            }

            int dlng = ((b & 0x1) == 1 ? ~(b >> 1) : (b >> 1));
            lng += dlng;

            intlist.add(lat);
            intlist.add(lng);

        } // end while

        doublelist = new double[intlist.size()];
        for (int i = 0; i < intlist.size(); i++) {
            double factor = 1.0;
            doublelist[i] = intlist.elementAt(i) / factor;
        }

        return doublelist;

    }

    public static int[] clampToIntArray(List<Integer> intArray) {
        // Null input gives null, and negative levels become zero, so [3, -2] yields [3, 0].
        if (intArray == null)
            return null;
        int[] intlist = new int[intArray.size()];
        for (int i = 0; i < intArray.size(); i++) {
            int val = intArray.get(i);
            if (val < 0) {
                val = 0;
            }
            intlist[i] = val;
        }

        return intlist;
    }

    /**
     * 将一串编码后的字符串坐标转换成点集合.
     */
    public static List<Coordinate> decodeCoordinates(String encoded) {
        List<Coordinate> p = new ArrayList<Coordinate>();
        float[] floatlist = decodeFloatArray(encoded);
        // Steps by two, pairing lat then lng; decodeDoubleArray always yields an even count, so i
        // + 1 stays in range.
        for (int i = 0; i < floatlist.length; i += 2) {
            p.add(new Coordinate(floatlist[i], floatlist[i + 1]));
        }
        return p;
    }
}
