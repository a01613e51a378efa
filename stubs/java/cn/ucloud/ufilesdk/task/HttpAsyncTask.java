/*
 * Stand-in for the UCloud UFile Android SDK's cn.ucloud.ufilesdk.task.HttpAsyncTask: one HTTP
 * request to the file store, sent with HttpURLConnection off the main thread. Its body is a
 * region of a file (uploads) or a text; a GET may save the answer into a file. The Callback hears
 * progress and the outcome on the main thread.
 */
package cn.ucloud.ufilesdk.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.ucloud.ufilesdk.Callback;
import cn.ucloud.ufilesdk.UFileRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the whole exchange in doInBackground: it opens the connection, sets each non-empty header
 * after trimming it, streams a body only for PUT or POST, then turns the answer into a JSONObject
 * holding httpCode, message (the saved file's path, parsed JSON or plain text) and the first value
 * of each response header, with etag renamed ETag. Any exception gives httpCode 0 and the
 * exception text instead. The success field, set in the background for a 2xx code, is read in
 * onPostExecute to choose onSuccess or onFail. Uploads report progress as whole percentages, while
 * downloads report the running byte count.
 */
public class HttpAsyncTask extends AsyncTask<Void, Long, JSONObject> {

    private final String url;
    private final UFileRequest request;
    private final Callback callback;
    private File uploadFile;
    private long uploadOffset;
    private long uploadLength;
    private byte[] body;
    private File saveFile;
    private boolean success;

    public HttpAsyncTask(String url, UFileRequest request, Callback callback) {
        this.url = url;
        this.request = request;
        this.callback = callback;
    }

    /** The body is length bytes of file from offset on. */
    public void setUploadFile(File file, long offset, long length) {
        uploadFile = file;
        uploadOffset = offset;
        uploadLength = Math.max(0, length);
    }

    public void setBody(String text) {
        try {
            body = text == null ? new byte[0] : text.getBytes("UTF-8");
        } catch (IOException e) {
            body = new byte[0];
        }
    }

    /** A successful answer's body is written to file. */
    public void setSaveFile(File file) {
        saveFile = file;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            String method = request.getHttpMethod();
            conn.setRequestMethod(method);
            setHeader(conn, "Authorization", request.getAuthorization());
            setHeader(conn, "Content-MD5", request.getContentMD5());
            setHeader(conn, "Content-Type", request.getContentType());

            if ("PUT".equals(method) || "POST".equals(method)) {
                sendBody(conn);
            }

            int code = conn.getResponseCode();
            success = code >= 200 && code < 300;
            InputStream in = success ? conn.getInputStream() : conn.getErrorStream();
            JSONObject result = new JSONObject();
            result.put("httpCode", code);
            if (success && saveFile != null && in != null) {
                saveTo(in);
                result.put("message", saveFile.getAbsolutePath());
            } else {
                String text = in == null ? "" : readText(in).trim();
                result.put("message", text.startsWith("{") ? new JSONObject(text) : (Object) text);
            }
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                String name = header.getKey();
                if (name != null && !header.getValue().isEmpty()) {
                    result.put("etag".equalsIgnoreCase(name) ? "ETag" : name, header.getValue().get(0));
                }
            }
            return result;
        } catch (Exception e) {
            success = false;
            JSONObject result = new JSONObject();
            try {
                result.put("httpCode", 0);
                result.put("message", e.toString());
            } catch (JSONException ignored) {
            }
            return result;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void setHeader(HttpURLConnection conn, String name, String value) {
        // The signature comes Base64-encoded with a line break at its end, which no header may hold.
        if (!TextUtils.isEmpty(value)) {
            conn.setRequestProperty(name, value.trim());
        }
    }

    private void sendBody(HttpURLConnection conn) throws IOException {
        conn.setDoOutput(true);
        if (uploadFile != null) {
            conn.setFixedLengthStreamingMode((int) uploadLength);
            OutputStream out = conn.getOutputStream();
            RandomAccessFile raf = new RandomAccessFile(uploadFile, "r");
            try {
                raf.seek(uploadOffset);
                byte[] buf = new byte[8192];
                long written = 0;
                long lastPercent = -1;
                while (written < uploadLength && !isCancelled()) {
                    int n = raf.read(buf, 0, (int) Math.min(buf.length, uploadLength - written));
                    if (n == -1) {
                        break;
                    }
                    out.write(buf, 0, n);
                    written += n;
                    long percent = written * 100 / uploadLength;
                    if (percent != lastPercent) {
                        publishProgress(percent);
                        lastPercent = percent;
                    }
                }
                out.flush();
            } finally {
                raf.close();
                out.close();
            }
        } else {
            byte[] data = body == null ? new byte[0] : body;
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
        }
    }

    private void saveTo(InputStream in) throws IOException {
        OutputStream out = new FileOutputStream(saveFile);
        try {
            byte[] buf = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buf)) != -1 && !isCancelled()) {
                out.write(buf, 0, n);
                total += n;
                publishProgress(total);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return bos.toString("UTF-8");
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (callback != null) {
            callback.onProcess(values[0]);
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess(result);
        } else {
            callback.onFail(result);
        }
    }
}
