/*
 * Gzips the UTF-8 bytes of a string and carries the compressed bytes in a String by mapping each
 * byte to one ISO-8859-1 character; decompress reverses both steps. ISO-8859-1 maps all 256 byte
 * values one-to-one, so decompress recovers the exact compressed bytes. Both methods return null
 * or empty input unchanged.
 */
package com.selsalor.utils.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    public static String compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("UTF-8"));
        // Closing before reading out writes the gzip trailer; reading earlier would yield an
        // incomplete stream.
        gzip.close();
        return out.toString("ISO-8859-1");
    }

    public static String decompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        // Copies in 256-byte chunks until read returns -1; input that is not gzip data fails with
        // an IOException.
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        gunzip.close();
        return out.toString("UTF-8");
    }
}
