// Stand-in for the company server: its RSA key pair for the login password, and the sessions it
// issues at login. A request is signed in when its headers match a session:
// uid, ts and token = md5("uid:ssn:sessionToken:ts") (lower-case hex), ssn = the "sn" sent at login.
// The MQTT broker takes user name = uid, password = session token.
package standin.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Sessions {
    public static final class Session {
        public final String uid;
        public final String token;
        public final String ssn;
        public final String seckey;

        Session(String uid, String token, String ssn, String seckey) {
            this.uid = uid;
            this.token = token;
            this.ssn = ssn;
            this.seckey = seckey;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final KeyPair keys;
    private final Map<String, Session> byToken = new ConcurrentHashMap<>();

    Sessions() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            keys = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public key as PEM ("-----BEGIN PUBLIC KEY-----", X.509 SubjectPublicKeyInfo, Base64). */
    public String publicKeyPem() {
        return "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(keys.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----";
    }

    /**
     * Decrypts what the app encrypted with the public key and Base64-encoded. Takes PKCS#1 v1.5
     * padding (Cipher "RSA/ECB/PKCS1Padding", the JDK's default for "RSA") and raw RSA ("RSA/ECB/NoPadding").
     */
    public byte[] decrypt(String base64) {
        byte[] cipher = Base64.getMimeDecoder().decode(base64);
        RSAPrivateKey key = (RSAPrivateKey) keys.getPrivate();
        byte[] block = new BigInteger(1, cipher).modPow(key.getPrivateExponent(), key.getModulus()).toByteArray();
        int start = 0;
        while (start < block.length && block[start] == 0) {
            start++;
        }
        if (start < block.length && block[start] == 2 && block.length - start == (key.getModulus().bitLength() + 7) / 8 - 1) {
            int zero = start + 1;
            while (zero < block.length && block[zero] != 0) {
                zero++;
            }
            start = zero + 1;                           // PKCS#1 v1.5: 00 02 <random non-zero> 00 <message>
        }
        byte[] message = new byte[Math.max(0, block.length - start)];
        System.arraycopy(block, Math.min(start, block.length), message, 0, message.length);
        return message;
    }

    /** A new session for uid on the device ssn. */
    public Session open(String uid, String ssn) {
        Session session = new Session(uid, randomHex(16), ssn, randomHex(16));
        byToken.put(session.token, session);
        return session;
    }

    public void close(String token) {
        byToken.remove(token);
    }

    public Session byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public List<Session> ofUser(String uid) {
        List<Session> sessions = new ArrayList<>();
        for (Session session : byToken.values()) {
            if (session.uid.equalsIgnoreCase(uid)) {
                sessions.add(session);
            }
        }
        return sessions;
    }

    /** The session the request's headers sign for, or null. */
    public Session check(Request request) {
        String uid = request.header("uid");
        String ts = request.header("ts");
        String token = request.header("token");
        if (uid == null || ts == null || token == null) {
            return null;
        }
        for (Session session : ofUser(uid)) {
            String ssn = session.ssn != null ? session.ssn : request.header("ssn");
            if (md5(uid + ":" + ssn + ":" + session.token + ":" + ts).equalsIgnoreCase(token)) {
                return session;
            }
        }
        return null;
    }

    /** MQTT CONNECT: user name = uid, password = that user's session token. */
    public boolean checkMqtt(String user, String password) {
        Session session = byToken(password);
        return session != null && user != null && session.uid.equalsIgnoreCase(user);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }
}
