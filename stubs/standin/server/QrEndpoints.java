// Stand-in for the company server: QR codes. GET /moa/sylla/mapi/qrcode (id, type 1 user | 2 group |
// 3 public account | 4 a desktop client's login, size) is the PNG of a link on a company host (HOST), as the app's scan knows
// them (QRCodeHelper.identifyQrContent), which sends such a link to the server; the test host
// points that name at this server (testing.StandIn). GET /moa/sylla/qr (type, id), the link,
// answers with the code's action (qsact) and its object (qsobj), for QRCodeHelper.doActionByUrl.
package standin.server;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Collections;

import javax.imageio.ImageIO;

public class QrEndpoints implements Endpoints {
    /** A company host that the app's scan sends to the server. */
    private static final String HOST = "xiaop.sogou-inc.com";

    @Override
    public void register(StandInServer server) {
        server.router
                .openGet("/moa/sylla/mapi/qrcode", r -> {
                    String link = "http://" + HOST + "/moa/sylla/qr?type=" + r.intParam("type", 1)
                            + "&id=" + URLEncoder.encode(r.param("id", ""), "UTF-8");
                    int size = r.intParam("size", 256);
                    BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, size, size,
                            Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H));
                    BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
                    for (int x = 0; x < size; x++) {
                        for (int y = 0; y < size; y++) {
                            image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
                        }
                    }
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", png);
                    return Reply.raw("image/png", png.toByteArray());
                })
                .openGet("/moa/sylla/qr", r -> {
                    String id = r.param("id", "");
                    JsonObject user = server.store.user(id);
                    JsonObject group = server.store.find("groups", "sid", id);
                    JsonObject pubno = server.store.find("pubnos", "pubid", id);
                    JsonObject object = new JsonObject();
                    JsonObject answer = new JsonObject();
                    int type = r.intParam("type", 0);
                    if (type == 1 && user != null) {
                        answer.addProperty("qsact", "userinfo");
                        object.addProperty("code", id);
                        object.add("name", user.get("realName"));
                    } else if (type == 2 && group != null) {
                        answer.addProperty("qsact", "groupinfo");
                        object.addProperty("sid", id);
                        object.add("name", group.get("name"));
                    } else if (type == 3 && pubno != null) {
                        answer.addProperty("qsact", "pubnoinfo");
                        object.addProperty("pubid", id);
                        object.add("name", pubno.get("name"));
                    } else if (type == 4) {         // a desktop client's waiting login (ShellEndpoints.pendingLogin)
                        JsonObject login = server.store.find("pendingLogins", "code", id);
                        if (login == null || !"qrlogin".equals(login.get("kind").getAsString())) {
                            throw new Fail(1, "授权码已失效");
                        } else if (!"waiting".equals(login.get("state").getAsString())) {
                            throw new Fail(2, "授权码已使用");
                        }
                        answer.addProperty("qsact", "qrlogin");
                        object.addProperty("code", id);
                    } else {
                        throw new Fail(1, "二维码无效");
                    }
                    answer.add("qsobj", object);
                    return answer;
                });
    }
}
