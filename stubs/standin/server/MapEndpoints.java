// Stand-in for the map SDK's search services, on the same loopback server: POI search
// (the msearch JSON reply PoiResultParser reads) and input suggestions (the tips reply
// TipsQueryImpl reads), over the places in seed-map.json ("mapPois": SG map x/y, city, category...).
// The SDK's query URLs are pointed here by the queries' own setUrl (MapServices.getPoiQuery(),
// getTipsManager()).
//   GET /engine/api/msearch/json  what=keyword:<kw>|id:<dataId>  range=city:<name> |
//       bound:minx,miny,maxx,maxy | center:x,y:<radius m>:<0|1> (metres on the ground, by the map SDK's
//       SGUtil.getDistance)  pageinfo=<page>:<size>
//   GET /tips/tip  keyword, city
package standin.server;

import com.evrovan.map.android.maps.api.SGUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MapEndpoints implements Endpoints {
    private StandInServer server;

    @Override
    public void register(StandInServer s) {
        server = s;
        s.router.openGet("/engine/api/msearch/json", this::search);
        s.router.openGet("/tips/tip", this::tips);
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }

    private boolean inRange(JsonObject poi, String range) {
        if (range == null || range.isEmpty()) {
            return true;
        }
        double x = poi.get("x").getAsDouble();
        double y = poi.get("y").getAsDouble();
        if (range.startsWith("city:")) {
            String city = range.substring(5);
            return text(poi, "city").contains(city) || city.contains(text(poi, "city")) || text(poi, "province").contains(city);
        }
        if (range.startsWith("bound:")) {
            String[] b = range.substring(6).split(",");
            return x >= Double.parseDouble(b[0]) && y >= Double.parseDouble(b[1])
                    && x <= Double.parseDouble(b[2]) && y <= Double.parseDouble(b[3]);
        }
        if (range.startsWith("center:")) {
            String[] parts = range.substring(7).split(":");
            String[] xy = parts[0].split(",");
            return SGUtil.getDistance(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]), x, y) <= Double.parseDouble(parts[1]);
        }
        return true;
    }

    private Object search(Request r) {
        String what = r.param("what", "keyword:");
        String range = r.param("range");
        String[] page = r.param("pageinfo", "1:10").split(":");
        int pageNo = Math.max(1, Integer.parseInt(page[0]));
        int size = Integer.parseInt(page[1]);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : server.store.list("mapPois")) {
            JsonObject poi = e.getAsJsonObject();
            boolean match;
            if (what.startsWith("id:")) {
                match = text(poi, "dataId").equals(what.substring(3));
            } else {
                String kw = what.startsWith("keyword:") ? what.substring(8) : "";
                match = kw.isEmpty() || text(poi, "caption").contains(kw) || text(poi, "category").contains(kw);
            }
            if (match && inRange(poi, range)) {
                hits.add(poi);
            }
        }
        JsonArray datas = new JsonArray();
        for (int i = (pageNo - 1) * size; i < Math.min(hits.size(), pageNo * size); i++) {
            JsonObject p = hits.get(i);
            JsonObject d = new JsonObject();
            for (String f : new String[] {"uid", "dataId", "caption", "category", "province", "city", "county", "address", "phone"}) {
                d.addProperty(f, text(p, f));
            }
            JsonObject pos = new JsonObject();
            pos.addProperty("x", p.get("x").getAsDouble());
            pos.addProperty("y", p.get("y").getAsDouble());
            d.add("position", pos);
            datas.add(d);
        }
        JsonObject results = new JsonObject();
        results.addProperty("keyword", what.startsWith("keyword:") ? what.substring(8) : "");
        results.addProperty("curPage", pageNo);
        results.addProperty("pageCnt", (hits.size() + size - 1) / size);
        results.addProperty("resultCnt", hits.size());
        results.add("datas", datas);
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 0);
        reply.addProperty("msg", "");
        reply.addProperty("processID", Long.toString(server.store.nextId()));
        reply.add("poiResults", results);
        return Reply.raw("application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * One "p" record a matching place: p,name,dataid,city,county,street (the columns TipsQueryImpl
     * reads for a POI).
     */
    private Object tips(Request r) {
        String kw = r.param("keyword", "");
        String city = r.param("city", "");
        JsonArray results = new JsonArray();
        for (JsonElement e : server.store.list("mapPois")) {
            JsonObject p = e.getAsJsonObject();
            if (!kw.isEmpty() && text(p, "caption").contains(kw)
                    && (city.isEmpty() || text(p, "city").contains(city) || city.contains(text(p, "city")))) {
                results.add("p," + text(p, "caption") + "," + text(p, "dataId") + "," + text(p, "city") + ","
                        + text(p, "county") + "," + text(p, "address"));
            }
        }
        JsonObject response = new JsonObject();
        response.add("results", results);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "");
        reply.add("response", response);
        return Reply.raw("application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }
}
