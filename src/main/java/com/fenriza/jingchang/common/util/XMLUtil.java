/*
 * Reads text files from the app's assets as UTF-8. assetsXMLToString copies the whole asset into
 * memory, turns it back into a byte stream, then reads it line by line, trims each line and joins
 * the lines with no separator. The other methods are the stream-to-bytes, bytes-to-text and
 * text-to-stream steps it uses.
 */
package com.fenriza.jingchang.common.util;

import com.fenriza.jingchang.component.application.MyApplication;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.util.EncodingUtils;

public class XMLUtil {

    /**
     * 读取assets下的xml文件 读为String
     */
    public String assetsXMLToString(String assets_xml_path) {
        InputStream is = null;
        StringBuilder sb = new StringBuilder("");
        try {
            InputStream assetIs = MyApplication.getInstance().getAssets().open(assets_xml_path);
            try {
                is = fromInputStreamToInputStreamInCharset(assetIs, "utf-8");
            } finally {
                assetIs.close();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                line = line.replaceAll("\"", "\\\"");
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On any failure the lines read so far are returned, or an empty string if none were read.
        return sb.toString();
    }

    /**
     * Reads in to its end in 2 KB chunks, decodes the bytes as UTF-8 and wraps the text in a new
     * stream; the caller still closes in.
     */
    public InputStream fromInputStreamToInputStreamInCharset(InputStream in, String charset) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte buffer[] = new byte[2048];
        for (int len = -1; (len = in.read(buffer)) != -1;) {
            bytes.write(buffer, 0, len);
        }
        return fromStringToIputStream(EncodingUtils.getString(bytes.toByteArray(), "UTF-8"));
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8, without closing it.
     */
    public String toString(InputStream in, String charset) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte buffer[] = new byte[2048];
        for (int len = -1; (len = in.read(buffer)) != -1;) {
            bytes.write(buffer, 0, len);
        }
        return EncodingUtils.getString(bytes.toByteArray(), "UTF-8");
    }

    public InputStream fromStringToIputStream(String s) {
        // For an empty asset this returns null, so the InputStreamReader in assetsXMLToString
        // throws, the exception is caught there, and an empty string is returned.
        if (s == null || s.equals("")) {
            return null;
        }
        try {
            // String.getBytes() with no argument encodes with the platform default charset.
            ByteArrayInputStream bais = new ByteArrayInputStream(s.getBytes());
            return bais;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
