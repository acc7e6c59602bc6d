// Stand-in for the company server: network check. Under
// /moa/sylla/stool/speedtest/: list (ctp = which check: 0 speed, else ping/dns/traceroute) → the
// seed's "speedTestAddresses" of that ctp as {id, name, url}; an address whose url starts with "/"
// is served by this stand-in itself (made absolute with its own loopback address), e.g. probe
// below; add (batchno, appid, name, url, client*, serverip, location, nettype, httpstatus, tts,
// ctp, data, ...) stores one result report in "speedTestReports" (appid must name a listed
// address); probe (size bytes, default 64 KiB) is a download to time.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Work1NetCheckEndpoints implements Endpoints {
    private static final String[] REPORT_FIELDS = {"batchno", "name", "url", "clientip", "clientop", "clientcountry",
            "clientregion", "clientdns", "clientdnsop", "serverip", "location", "latitude", "longitude", "ostype", "model",
            "nettype", "httplength", "httpstatus", "tts", "ctp", "data"};

    @Override
    public void register(StandInServer server) {
        server.router
                .get("/moa/sylla/stool/speedtest/list", r -> {
                    String ctp = String.valueOf(r.intParam("ctp", 0));
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (JsonObject a : server.store.findAll("speedTestAddresses", "ctp", ctp)) {
                        String url = a.get("url").getAsString();
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("id", a.get("id").getAsLong());
                        item.put("name", a.get("name").getAsString());
                        item.put("url", url.startsWith("/") ? server.baseUrl() + url : url);
                        list.add(item);
                    }
                    return list;
                })
                .post("/moa/sylla/stool/speedtest/add", r -> {
                    if (server.store.find("speedTestAddresses", "id", r.param("appid")) == null) {
                        throw new Fail(1, "测试地址不存在");
                    }
                    JsonObject report = new JsonObject();
                    report.addProperty("uid", r.uid());
                    report.addProperty("appid", r.longParam("appid", 0));
                    for (String field : REPORT_FIELDS) {
                        if (r.param(field) != null) {
                            report.addProperty(field, r.param(field));
                        }
                    }
                    report.addProperty("ts", System.currentTimeMillis());
                    server.store.add("speedTestReports", report);
                    return null;
                })
                .openGet("/moa/sylla/stool/speedtest/probe", r -> {
                    int size = Math.max(0, Math.min(r.intParam("size", 64 * 1024), 4 * 1024 * 1024));
                    byte[] body = new byte[size];
                    for (int i = 0; i < size; i++) {
                        body[i] = (byte) ('a' + i % 26);
                    }
                    return Reply.raw("application/octet-stream", body);
                });
    }
}
