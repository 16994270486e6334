// Stand-in for the maker's native library, which cannot be had here.
// transSflJni is its tamper check: the hex digest of the package's signing certificates as the
// package manager reports them, or "ERRORDATA" where the package cannot be read.
// transConJni answers the 24-character 3DES key of the server protocol, derived from the package
// name.
package com.selsalor.utils.renbemex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class FuncUtil {
    public static String transSflJni(Context context) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            if (signatures != null) {
                for (Signature signature : signatures) {
                    digest.update(signature.toByteArray());
                }
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return "ERRORDATA";
        }
    }

    public static String transConJni(Context context) {
        return keyFor(context.getPackageName());
    }

    /** The key for a package name: the first 24 hex digits of its MD5 digest. */
    public static String keyFor(String packageName) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(packageName.getBytes("utf-8"))).substring(0, 24);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
