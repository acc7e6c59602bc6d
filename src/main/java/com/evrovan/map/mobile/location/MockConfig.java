/*
 * Reads a debug mock configuration from a JSON file once, at class load, and exposes its keys with
 * defaults; a missing or unreadable file gives an empty object, so each getter returns its default
 * and isDebug is false. readMockLocations separately collects matching lines from a named file.
 */
package com.evrovan.map.mobile.location;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MockConfig {
    /**
     * Loaded during class initialisation, so later changes to the file are not seen by this class.
     */
    private static JSONObject json = readJSON("/sdcard/locmodmock/mock.json");

    public static JSONObject readJSON(String fileName) {
        JSONObject ret = null;
        BufferedReader in = null;
        try {
            File f = new File(fileName);
            if (f.exists()) {
                in = new BufferedReader(new FileReader(f));
                // Only the first line is read, and the object spans its first '{' to its last '}',
                // ignoring text around them; a null line or one without braces throws and yields
                // an empty object.
                String json = in.readLine();
                ret = new JSONObject(
                        json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return ret == null ? new JSONObject() : ret;
    }

    /**
     * Returns the lines containing loc.raw, in file order; a missing file gives an empty list, and
     * a read error returns the lines collected so far.
     */
    public static List<String> readMockLocations(String mockFile) {
        final List<String> mMockLocations = new ArrayList<>();
        final String name = "loc.raw";
        BufferedReader in = null;
        try {
            File f = new File("/sdcard/locmodmock/mock/" + mockFile);
            if (!f.exists()) {
                return mMockLocations;
            }
            in = new BufferedReader(new FileReader(f));
            while (true) {
                String line = in.readLine();
                if (null == line) {
                    break;
                }
                if (line.contains(name)) {
                    mMockLocations.add(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return mMockLocations;
    }

    /**
     * True whenever the key exists, even with an empty value.
     */
    public static boolean isDebug() {
        return json.has("mock");
    }

    public static String getMock() {
        return json.optString("mock", "");
    }

    public static boolean isCompact() {
        return json.optBoolean("compact", false);
    }

    public static String getMockFile() {
        return json.optString("file", "");
    }

    /**
     * Defaults to 1 when the key is absent or not numeric.
     */
    public static float getRate() {
        return (float) json.optDouble("rate", 1);
    }

    public static int getStart() {
        return json.optInt("start", 0);
    }
}
