// Stand-in for the company server: network check. Under
// /moa/sylla/stool/speedtest/: list (ctp = which check: 0 speed, else ping/dns/traceroute) → the
// seed's "speedTestAddresses" of that ctp as {id, name, url}; an address whose url starts with "/"
// is served by this stand-in itself (made absolute with its own loopback address), e.g. probe
// below; add (batchno, appid, name, url, client*, serverip, location, nettype, httpstatus, tts,
// ctp, data, ...) stores one result report in "speedTestReports" (appid must name a listed
// address); probe (size bytes, default 64 KiB) is a download to time.
// The check's outside services, reached through the host's proxy setting: ip.netcheck.example/ipinfo
// (ip, else the asking address) answers getIpInformation({code_merge: {data: {ip, country, region,
// city, isp}}}) from the seed's "ipPlaces" (the longest prefix of the address); a request to any
// <name>.probe.netcheck.example is the probe of a fresh name, kept with the address it came from;
// localdns.netcheck.example/getdns.php (domain) answers getDnsInformation({DNS: that address}).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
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
                .openGet("/ipinfo", r -> {
                    String ip = r.param("ip", r.remote);
                    JsonObject data = new JsonObject();
                    data.addProperty("ip", ip);
                    JsonObject place = null;
                    for (JsonElement e : server.store.list("ipPlaces")) {
                        String prefix = e.getAsJsonObject().get("prefix").getAsString();
                        if (ip.startsWith(prefix) && (place == null || prefix.length() > place.get("prefix").getAsString().length())) {
                            place = e.getAsJsonObject();
                        }
                    }
                    for (String field : new String[]{"country", "region", "city", "isp"}) {
                        data.addProperty(field, place == null ? "" : place.get(field).getAsString());
                    }
                    JsonObject merge = new JsonObject();
                    merge.add("data", data);
                    JsonObject answer = new JsonObject();
                    answer.add("code_merge", merge);
                    return Reply.raw("application/javascript", ("getIpInformation(" + answer + ")").getBytes(StandardCharsets.UTF_8));
                })
                .openGet("/", r -> {
                    String host = String.valueOf(r.header("host")).replaceFirst(":\\d+$", "");
                    if (!host.endsWith(".probe.netcheck.example")) {
                        throw new Fail(404, "stand-in: no route");
                    }
                    JsonObject probe = new JsonObject();
                    probe.addProperty("domain", host);
                    probe.addProperty("from", r.remote);
                    server.store.add("dnsProbes", probe);
                    return Reply.raw("text/plain", "ok".getBytes(StandardCharsets.UTF_8));
                })
                .openGet("/getdns.php", r -> {
                    JsonObject probe = server.store.find("dnsProbes", "domain", r.param("domain", ""));
                    JsonObject answer = new JsonObject();
                    if (probe != null) {
                        answer.addProperty("DNS", probe.get("from").getAsString());
                    }
                    return Reply.raw("application/javascript", ("getDnsInformation(" + answer + ")").getBytes(StandardCharsets.UTF_8));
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
