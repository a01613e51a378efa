/*
 * Stand-in for the UCloud UFile Android SDK's cn.ucloud.ufilesdk.UFileUtils: the file MD5 sent as
 * Content-MD5 and the HMAC-SHA1 under which requests are signed.
 */
package cn.ucloud.ufilesdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UFileUtils {

    /**
     * Lower-case hex MD5 of the file's bytes, or "" when it can't be read.
     */
    public static String getFileMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * HMAC-SHA1 of data (UTF-8) under key (UTF-8).
     */
    public static byte[] hmacSha1(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return mac.doFinal(data.getBytes("UTF-8"));
    }
}
