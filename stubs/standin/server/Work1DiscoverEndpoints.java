// Stand-in for the company server: the pages behind the discover tab's environment monitor and
// toilet finder. GET /pub/plink/index.html shows the seed's "envSensors"
// (room, temperature, humidity, PM2.5, CO2) or, with t=toilets, the seed's "toilets" (floor, side,
// free / total stalls) as a plain HTML table.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class Work1DiscoverEndpoints implements Endpoints {
    @Override
    public void register(StandInServer server) {
        server.router.openGet("/pub/plink/index.html", r -> {
            boolean toilets = "toilets".equals(r.param("t"));
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(toilets ? "找厕所" : "环境监测").append("</title></head><body><table>");
            String[] fields = toilets ? new String[]{"floor", "side", "free", "total"}
                    : new String[]{"room", "temperature", "humidity", "pm25", "co2"};
            for (JsonElement e : server.store.list(toilets ? "toilets" : "envSensors")) {
                JsonObject item = e.getAsJsonObject();
                html.append("<tr>");
                for (String field : fields) {
                    html.append("<td>").append(Work1SearchEndpoints.str(item, field)).append("</td>");
                }
                html.append("</tr>");
            }
            html.append("</table></body></html>");
            return Reply.raw("text/html", html.toString().getBytes(StandardCharsets.UTF_8));
        });
    }
}
