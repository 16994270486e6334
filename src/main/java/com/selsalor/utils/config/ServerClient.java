package com.selsalor.utils.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Sends a JSON request to the server in the protocol's form and answers its JSON reply. */
public class ServerClient {
    /** The server address, a setting in the config store; by default a server on this machine. */
    public static String address(Context context) {
        String address = ConfigUtil.getConfigValue(context, "ServerAddress");
        return address == null ? "http://localhost:8090/" : address;
    }

    public static String post(Context context, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address(context)).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        OutputStream out = connection.getOutputStream();
        out.write(TripleDesCipher.encrypt(context, GzipUtil.compress(json)).getBytes("utf-8"));
        out.close();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("server answered " + connection.getResponseCode());
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            answer.write(buffer, 0, n);
        }
        in.close();
        return GzipUtil.decompress(TripleDesCipher.decrypt(context, answer.toString("utf-8")));
    }
}
