// Stand-in for the app's server, which cannot be had here: a small HTTP server on this machine.
// Each request is the app's protocol (gzip, then 3DES with the package's key, then Base64). For
// phone info it answers the latest version it was started with and how many phones of that model
// it has seen; for a cell report it keeps the cells and answers how many it holds.
// Start: SignalServer PORT LATEST_VERSION
package com.renbemex.server;

import com.selsalor.utils.config.Base64Codec;
import com.selsalor.utils.renbemex.FuncUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SignalServer {
    private final String latestVersion;
    private final Map<String, Integer> phonesByModel = new HashMap<>();
    private final Set<String> cells = new HashSet<>();
    private HttpServer http;

    public SignalServer(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public static void main(String[] args) throws Exception {
        int port = new SignalServer(args.length > 1 ? args[1] : "1.0").start(Integer.parseInt(args[0]));
        System.out.println("SignalServer listening on port " + port);
    }

    /** Starts on the port (0: a free one) of this machine's loopback and answers the port. */
    public int start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) {
        try {
            byte[] answer = encode(answer(decode(new String(read(exchange.getRequestBody()), "utf-8"))));
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(400, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    synchronized String answer(String request) throws Exception {
        JSONObject json = new JSONObject(request);
        JSONObject out = new JSONObject();
        if (json.has("Phone_Info")) {
            String model = json.getJSONObject("Phone_Info").optString("MODEL");
            phonesByModel.merge(model, 1, Integer::sum);
            out.put("Version", latestVersion).put("ModelCount", phonesByModel.get(model));
        } else {
            JSONArray report = json.getJSONArray("Cell_Report");
            for (int i = 0; i < report.length(); i++) {
                JSONObject cell = report.getJSONObject(i);
                cells.add(cell.opt("mcc") + "/" + cell.opt("mnc") + "/" + cell.opt("lac") + "/" + cell.opt("cid"));
            }
            out.put("Count", cells.size());
        }
        return out.toString();
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(
                new DESedeKeySpec(FuncUtil.keyFor("com.renbemex.signalguard").getBytes())),
                new IvParameterSpec("01234567".getBytes()));
        return cipher;
    }

    /** Base64, 3DES, then gzip of the JSON, which the app writes as UTF-8. */
    public static String decode(String body) throws Exception {
        String zipped = new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64Codec.decode(body)), "utf-8");
        return new String(read(new GZIPInputStream(new ByteArrayInputStream(zipped.getBytes("ISO-8859-1")))), "utf-8");
    }

    /** The other way, with the JSON as UTF-8 too. */
    public static byte[] encode(String json) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write(json.getBytes("utf-8"));
        gzip.close();
        byte[] plain = zipped.toString("ISO-8859-1").getBytes("utf-8");
        return Base64Codec.encode(cipher(Cipher.ENCRYPT_MODE).doFinal(plain)).getBytes("utf-8");
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
