// Stand-in for the company server: sign-in and the endpoints every job needs first.
// GET  /moa/sylla/mapi/pubkey        the RSA public key (PEM) the app encrypts the password with
// POST /moa/sylla/mapi/xplogin       form uid (uid, login name, mobile or work number), cipher =
//                                    Base64 RSA of {"pwd":..,"sn":ssn}; checks the seed's password;
//                                    a user with "needCode" gets status 0 without data (a login code
//                                    is "sent", see ShellEndpoints) until the form's code matches it
// GET  /moa/sylla/moa/user/info      a user (the User entity's fields)
// GET  /moa/sylla/mxpc/xiaop/imhosts the MQTT broker's address
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginEndpoints implements Endpoints {
    @Override
    public void register(StandInServer server) {
        server.router
                .openGet("/moa/sylla/mapi/pubkey", request -> server.sessions.publicKeyPem())
                .openPost("/moa/sylla/mapi/xplogin", request -> login(server, request))
                .get("/moa/sylla/moa/user/info", request -> {
                    JsonObject user = server.store.user(request.param("uid", request.uid()));
                    if (user == null) {
                        throw new Fail(1, "用户不存在");
                    }
                    return server.store.publicUser(user);
                })
                .get("/moa/sylla/mxpc/xiaop/imhosts", request -> server.mqtt.hosts());
    }

    private static Object login(StandInServer server, Request request) {
        JsonObject user = findUser(server.store, request.param("uid", ""));
        String cipher = request.param("cipher");
        JsonObject secret = null;
        if (cipher != null && !cipher.isEmpty()) {
            try {
                secret = new JsonParser().parse(new String(server.sessions.decrypt(cipher), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                secret = null;
            }
        }
        if (user == null || secret == null || !secret.has("pwd") || !user.has("password")
                || !user.get("password").getAsString().equals(secret.get("pwd").getAsString())) {
            throw new Fail(1, "用户名或密码错误");
        }
        String uid = user.get("uid").getAsString();
        if (user.has("needCode") && user.get("needCode").getAsBoolean()) {
            String code = request.param("code");
            if (code == null || code.isEmpty()) {
                ShellEndpoints.sendCode(server.store, uid, "login");
                return Reply.envelope(0, "验证码已发送", null);
            }
            ShellEndpoints.checkCode(server.store, uid, "login", code);
            server.store.remove("smsCodes", "key", uid + "/login");
        }
        String ssn = secret.has("sn") && !secret.get("sn").isJsonNull() ? secret.get("sn").getAsString() : null;
        Sessions.Session session = server.sessions.open(uid, ssn);
        Map<String, Object> loginBean = new LinkedHashMap<>();
        loginBean.put("uid", session.uid);
        loginBean.put("token", session.token);
        loginBean.put("seckey", session.seckey);
        return loginBean;
    }

    /** By uid (also "uid@corp.example"), login name, mobile or work number. */
    static JsonObject findUser(Store store, String name) {
        String key = name.trim();
        int at = key.indexOf("@corp.example");
        if (at != -1) {
            key = key.substring(0, at);
        }
        for (String field : new String[]{"uid", "login", "mobphone", "uno"}) {
            for (com.google.gson.JsonElement item : store.list("users")) {
                JsonObject user = item.getAsJsonObject();
                if (user.has(field) && user.get(field).getAsString().equalsIgnoreCase(key)) {
                    return user;
                }
            }
        }
        return null;
    }
}
