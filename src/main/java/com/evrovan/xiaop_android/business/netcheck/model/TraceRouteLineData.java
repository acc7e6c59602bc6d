/*
 * Parses one line of traceroute output when constructed. A header line starting "正在跟踪" gives the
 * destination IPv4 address. A line starting "hop=" holds space-separated key=value tokens that
 * give the hop number, the hop IP and the time. Fields that are not found keep their defaults: hop
 * -1, both IPs null, time 0. Setters do not reparse.
 */
package com.evrovan.xiaop_android.business.netcheck.model;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TraceRouteLineData {

    private static final String SERVER_IP_REGEX = "\\d+\\.\\d+\\.\\d+\\.\\d+";

    private String serverIp = null;
    /**
     * -1 means no hop number was parsed.
     */
    private int hop = -1;
    private String curHopIp = null;
    private float time = 0;

    private String lineData = null;

    public TraceRouteLineData(String lineData) {
        this.lineData = lineData;
        parse();
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getHop() {
        return hop;
    }

    public void setHop(int hop) {
        this.hop = hop;
    }

    public String getCurHopIp() {
        return curHopIp;
    }

    public void setCurHopIp(String curHopIp) {
        this.curHopIp = curHopIp;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public String getLineData() {
        return lineData;
    }

    public void setLineData(String lineData) {
        this.lineData = lineData;
    }

    /**
     * The header and hop branches exclude each other; any other line leaves every default in
     * place.
     */
    private void parse() {
        if(!TextUtils.isEmpty(lineData)) {
            if(lineData.startsWith("正在跟踪")) {
                Pattern r = Pattern.compile(SERVER_IP_REGEX);
                Matcher m = r.matcher(lineData);
                if(m.find()) {
                    serverIp = m.group();
                }
            } else if(lineData.startsWith("hop=")) {
                String[] temps = lineData.split(" +");
                if(temps != null && temps.length > 0) {
                    for(String temp : temps) {
                        if(temp.startsWith("hop=")) {
                            try {
                                // substring(4) drops "hop=", so "hop=3" gives 3; a non-numeric
                                // value leaves hop at -1.
                                hop = Integer.valueOf(temp.substring(4).replaceAll(" ", ""));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        } else if(temp.startsWith("ip=")) {
                            // The value is not checked as an address, so "ip=*" gives "*".
                            curHopIp = temp.substring("ip=".length()).replaceAll(" ", "");
                        } else if(temp.startsWith("time=")) {
                            // "time=timeout" is skipped, so time keeps its default of 0.
                            if(!temp.contains("timeout")) {
                                try {
                                    // "time=12.5ms" loses the prefix, spaces and "ms" and becomes
                                    // 12.5.
                                    time = Float.valueOf(temp.substring("time=".length()).replaceAll(" ", "").replace("ms", ""));
                                } catch (NumberFormatException e) {
                                    // unparsable time keeps the previous value
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
