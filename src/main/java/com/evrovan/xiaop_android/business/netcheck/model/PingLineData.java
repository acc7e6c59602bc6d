/*
 * Parses one line of ping output when constructed. A header line gives the target IPv4 address, a
 * reply line gives the round-trip time in milliseconds, and a timeout line is only flagged as
 * content. Setters overwrite fields without reparsing, so setLineData leaves the derived values
 * unchanged.
 */
package com.evrovan.xiaop_android.business.netcheck.model;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingLineData {

    private static final String PING_IP_REGEX = "\\d+\\.\\d+\\.\\d+\\.\\d+";
    /**
     * Captures the shortest text between "time=" and "ms", so "time=12.3 ms" yields "12.3 ".
     */
    private static final String MATCH_PING_TIME = "(?<=time=).*?(?=ms)";

    private String lineData = null;
    private boolean isFirstLine = false;
    private float pingTime = 0;
    private String pingIp = "";
    private boolean isSuccess = false;

    /**
     * True for reply and timeout lines, which sets them apart from header and summary lines.
     */
    private boolean isContentLine = false;

    public PingLineData(String lineData) {
        this.lineData = lineData;
        this.parse();
    }

    /**
     * Branches are tested in order, so a line starting with "PING" is treated as a header even if
     * it also contains "ttl".
     */
    private void parse() {
        if (!TextUtils.isEmpty(lineData)) {
            if(lineData.startsWith("PING") || lineData.startsWith("ping")) {
                isFirstLine = true;
                Pattern r = Pattern.compile(PING_IP_REGEX);
                Matcher m = r.matcher(lineData);
                if(m.find()) {
                    pingIp = m.group();
                }
            } else if(lineData.contains("icmp_seq") || lineData.contains("ttl") || lineData.contains("TTL")) {
                try {
                    Pattern p = Pattern.compile(MATCH_PING_TIME);
                    Matcher m = p.matcher(lineData);
                    if(m.find()) {
                        String temp = m.group();
                        // Removes the space before "ms", so "12.3 " parses as 12.3.
                        temp = temp.replaceAll(" ", "");
                        pingTime = Float.valueOf(temp);
                    } else {
                        // Fallback used when "ms" never follows "time=": for a line ending
                        // "time=7.5", neither a space nor "ms" is found, both ends become the
                        // length, and substring(5) yields "7.5".
                        int startIndex = lineData.indexOf("time=");
                        if(startIndex > 0) {
                            String substr = lineData.substring(startIndex);
                            int endIndex1 = substr.indexOf(" ");
                            int endIndex2 = substr.indexOf("ms");
                            if(endIndex1 < 0) {
                                endIndex1 = substr.length();
                            }

                            if(endIndex2 < 0) {
                                endIndex2 = substr.length();
                            }

                            int endIndex = Math.min(endIndex1, endIndex2);
                            substr = substr.substring(5, endIndex);
                            substr = substr.replaceAll(" ", "");
                            pingTime = Float.valueOf(substr);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                isContentLine = true;
                // Success depends only on the word "time" appearing, not on a parsed value, so
                // pingTime can be 0 on a success line.
                isSuccess = lineData.contains("time");
            } else if(lineData.contains("timeout")) {
                // Timeout lines count as content while isSuccess stays false.
                isContentLine = true;
            }
        }
    }

    public String getLineData() {
        return lineData;
    }

    public void setLineData(String lineData) {
        this.lineData = lineData;
    }

    public boolean isFirstLine() {
        return isFirstLine;
    }

    public void setFirstLine(boolean firstLine) {
        isFirstLine = firstLine;
    }

    public float getPingTime() {
        return pingTime;
    }

    public void setPingTime(float pingTime) {
        this.pingTime = pingTime;
    }

    public String getPingIp() {
        return pingIp;
    }

    public void setPingIp(String pingIp) {
        this.pingIp = pingIp;
    }

    public boolean isContentLine() {
        return isContentLine;
    }

    public void setIsContentLine(boolean isContentLine) {
        this.isContentLine = isContentLine;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
