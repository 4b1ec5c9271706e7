// Stand-in for the enrolment/push server: a small HTTP server on a loopback port, own protocol.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Endpoints, all form-encoded POSTs answering 200 or 403:
 * /enroll (TOKEN, USER, ISSUER) answers the container's params as XML of param elements;
 * /push (DIRECTORY, LOGIN, ALEA, CODE) checks the code; /refuse (DIRECTORY, LOGIN, ALEA);
 * /firebaseid (DIRECTORY, LOGIN and the fields ComponentRuntime.updateFirebaseId builds).
 * SERVER in the params is url(""), so the app posts to SERVER + "/push" and so on.
 */
public class AuthServer {
    public static final SecureRandom random = new SecureRandom();

    public HttpServer http;
    /** Tokens that /enroll accepts (each once). */
    public Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    /** Params of every enrolled container, by DIRECTORY + "/" + LOGIN. */
    public Map<String, Map<String, String>> containers = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
    /** Every push answer received (its form fields plus RESULT "OK" or "KO"). */
    public List<Map<String, String>> answers = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Every refusal received (its form fields). */
    public List<Map<String, String>> refusals = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The Firebase id last accepted, by DIRECTORY + "/" + LOGIN. */
    public Map<String, String> firebaseIds = Collections.synchronizedMap(new HashMap<String, String>());
    /** Given to the next enrolments: MODE (1 TOTP, 0 challenge) and ENROLLMODE (0 none, 1 PIN, 2 biometrics, 3 both). */
    public int mode = 1;
    public int enrollMode = 0;

    public static AuthServer start(int port) throws Exception {
        final AuthServer s = new AuthServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange x) {
                s.handle(x);
            }
        });
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        AuthServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i < args.length; i++) {
            s.addToken(args[i]);
        }
        System.out.println("Enrolment URL: " + s.url("/enroll"));
    }

    public String url(String path) {
        return "http://" + this.http.getAddress().getAddress().getHostAddress() + ":" + this.http.getAddress().getPort() + path;
    }

    public void addToken(String token) {
        this.tokens.add(token);
    }

    public void stop() {
        this.http.stop(0);
    }

    public void handle(HttpExchange x) {
        int status = 403;
        String answer = "";
        try {
            Map<String, String> form = readForm(x.getRequestBody());
            String path = x.getRequestURI().getPath();
            String answered = null;
            if (path.equals("/enroll")) {
                answered = enroll(form);
            } else if (path.equals("/push")) {
                answered = pushAnswer(form);
            } else if (path.equals("/refuse")) {
                answered = refuse(form);
            } else if (path.equals("/firebaseid")) {
                answered = firebaseId(form);
            }
            if (answered != null) {
                status = 200;
                answer = answered;
            }
        } catch (Exception e) {
            status = 500;
        }
        try {
            byte[] b = answer.getBytes("UTF-8");
            x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            OutputStream os = x.getResponseBody();
            os.write(b);
            os.close();
        } catch (Exception e) {
            x.close();
        }
    }

    /** A fresh key set for a known token; null (refused) otherwise. */
    public String enroll(Map<String, String> form) {
        if (form.get("TOKEN") == null || !this.tokens.remove(form.get("TOKEN"))) {
            return null;
        }
        Map<String, String> p = new HashMap<String, String>();
        p.put("SERVER", url(""));
        p.put("DIRECTORY", form.get("ISSUER"));
        p.put("LOGIN", form.get("USER"));
        p.put("USER", form.get("USER"));
        p.put("NAME", form.get("ISSUER"));
        p.put("ENROLLMODE", "" + this.enrollMode);
        p.put("PWDMINCHARS", "6");
        p.put("PWDMINCLASSES", "2");
        p.put("MODE", "" + this.mode);
        p.put("CREATIONDATE", "" + System.currentTimeMillis() / 1000);
        p.put("APPID", base64(16));
        p.put("CIPHERKEY", base64(32));
        p.put("CIPHERIV", base64(16));
        p.put("SIGNKEY", base64(32));
        p.put("ALGO", "AES256/CBC/PKCS5");
        byte[] key = new byte[32];
        random.nextBytes(key);
        p.put("KEY", base32(key));
        p.put("IV", base64(16));
        p.put("INDEXCIPHER", "0");
        p.put("TIMESTEP", "30");
        p.put("TOTPALGO", "SHA1");
        p.put("TOTPSIZE", "6");
        this.containers.put(p.get("DIRECTORY") + "/" + p.get("LOGIN"), p);
        StringBuilder b = new StringBuilder("<enroll>\n");
        for (Map.Entry<String, String> e : p.entrySet()) {
            b.append("<param name=\"").append(e.getKey()).append("\" value=\"").append(e.getValue().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append("\"/>\n");
        }
        return b.append("</enroll>").toString();
    }

    /** Push answer: the code must be the container's code for the alea (or the time, in TOTP mode). */
    public String pushAnswer(Map<String, String> form) throws Exception {
        Map<String, String> c = this.containers.get(form.get("DIRECTORY") + "/" + form.get("LOGIN"));
        // The TOTP of the step before counts too, for an answer sent at the end of a step.
        long now = System.currentTimeMillis();
        boolean ok = c != null && form.get("CODE") != null
                && (form.get("CODE").equals(code(c, form.get("ALEA"), now)) || form.get("CODE").equals(code(c, form.get("ALEA"), now - 1000L * Integer.parseInt(c.get("TIMESTEP")))));
        Map<String, String> got = new HashMap<String, String>(form);
        got.put("RESULT", ok ? "OK" : "KO");
        this.answers.add(got);
        return ok ? "OK" : null;
    }

    /** Refusal of a push by a known container. */
    public String refuse(Map<String, String> form) {
        if (this.containers.get(form.get("DIRECTORY") + "/" + form.get("LOGIN")) == null) {
            return null;
        }
        this.refusals.add(form);
        return "OK";
    }

    /**
     * New Firebase id: ENCRYPTED_TRANSACTION (JSON firebaseid + cipherKey) decrypts with CIPHERKEY
     * and CIPHERIV, TRANSACTION_DIGEST is its HMAC-SHA256 with SIGNKEY, and ENCRYPTED_FIREBASE_NEW_ID
     * decrypts with that cipherKey and ENCRYPTED_FIREBASE_NEW_ID_IV to the same id.
     */
    public String firebaseId(Map<String, String> form) throws Exception {
        String name = form.get("DIRECTORY") + "/" + form.get("LOGIN");
        Map<String, String> c = this.containers.get(name);
        if (c == null) {
            return null;
        }
        Base64.Decoder d = Base64.getDecoder();
        String json = new String(aes(Cipher.DECRYPT_MODE, d.decode(c.get("CIPHERKEY")), d.decode(c.get("CIPHERIV")), d.decode(form.get("ENCRYPTED_TRANSACTION"))), "UTF-8");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(d.decode(c.get("SIGNKEY")), "HmacSHA256"));
        if (!MessageDigest.isEqual(mac.doFinal(json.getBytes("UTF-8")), d.decode(form.get("TRANSACTION_DIGEST")))) {
            return null;
        }
        String id = jsonValue(json, "firebaseid");
        String newId = new String(aes(Cipher.DECRYPT_MODE, d.decode(jsonValue(json, "cipherKey")), d.decode(form.get("ENCRYPTED_FIREBASE_NEW_ID_IV")), d.decode(form.get("ENCRYPTED_FIREBASE_NEW_ID"))), "UTF-8");
        if (!newId.equals(id)) {
            return null;
        }
        this.firebaseIds.put(name, id);
        return "OK";
    }

    /**
     * The code a container must give: MODE 1 is TOTP (RFC 6238) of the base32 KEY; MODE 0 is the
     * alea encrypted with AES/CBC, KEY and the base64 IV, cut by RFC 4226 dynamic truncation.
     */
    public static String code(Map<String, String> c, String alea, long time) throws Exception {
        int digits = Integer.parseInt(c.get("TOTPSIZE"));
        byte[] key = base32Decode(c.get("KEY"));
        byte[] h;
        if ("1".equals(c.get("MODE"))) {
            Mac mac = Mac.getInstance("Hmac" + c.get("TOTPALGO"));
            mac.init(new SecretKeySpec(key, "RAW"));
            h = mac.doFinal(ByteBuffer.allocate(8).putLong(time / 1000 / Integer.parseInt(c.get("TIMESTEP"))).array());
        } else {
            h = aes(Cipher.ENCRYPT_MODE, key, Base64.getDecoder().decode(c.get("IV")), alea.getBytes("UTF-8"));
        }
        return truncate(h, digits);
    }

    /** RFC 4226 dynamic truncation; the offset stays inside a cipher output shorter than an HMAC. */
    public static String truncate(byte[] h, int digits) {
        int o = (h[h.length - 1] & 0xf) % (h.length - 3);
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        String s = Integer.toString(bin % (int) Math.pow(10, digits));
        while (s.length() < digits) {
            s = "0" + s;
        }
        return s;
    }

    public static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    public static String base64(int size) {
        byte[] b = new byte[size];
        random.nextBytes(b);
        return Base64.getEncoder().encodeToString(b);
    }

    public static String base32(byte[] b) {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder s = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (byte x : b) {
            buffer = (buffer << 8) | (x & 0xff);
            bits += 8;
            while (bits >= 5) {
                s.append(abc.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) {
            s.append(abc.charAt((buffer << (5 - bits)) & 31));
        }
        return s.toString();
    }

    public static byte[] base32Decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (char ch : s.toUpperCase().replace("=", "").toCharArray()) {
            buffer = (buffer << 5) | "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(ch);
            bits += 5;
            if (bits >= 8) {
                out.write((buffer >> (bits - 8)) & 0xff);
                bits -= 8;
            }
        }
        return out.toByteArray();
    }

    public static String jsonValue(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/") : null;
    }

    public static Map<String, String> readForm(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : b.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
