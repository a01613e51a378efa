/*
 * Stand-in for the UCloud UFile Android SDK's cn.ucloud.ufilesdk.UFileSDK: requests on the files
 * of one bucket. The store is reached at the host in the system property ufile.host (default
 * http://127.0.0.1:8090/ufile), a file being <host>/<bucket>/<key>:
 *   putFile                 PUT    <host>/<bucket>/<key>                                body: the file
 *   getFile / headFile      GET / HEAD <host>/<bucket>/<key>
 *   deleteFile              DELETE <host>/<bucket>/<key>
 *   uploadHit               POST   <host>/<bucket>/uploadhit?Hash=<md5>&FileName=<key>&FileSize=<n>
 *   initiateMultipartUpload POST   <host>/<bucket>/<key>?uploads
 *                           answer {"UploadId":..,"BlkSize":..,"Bucket":..,"Key":..}
 *   uploadPart              PUT    <host>/<bucket>/<key>?uploadId=<id>&partNumber=<n>   body: block n
 *                           answer header ETag, {"PartNumber":n}
 *   finishMultipartUpload   POST   <host>/<bucket>/<key>?uploadId=<id>&newKey=<newKey>  body: the ETags joined by ","
 *   abortMultipartUpload    DELETE <host>/<bucket>/<key>?uploadId=<id>
 * Each request carries the caller's Authorization (and Content-MD5 / Content-Type when set).
 */
package cn.ucloud.ufilesdk;

import android.os.AsyncTask;
import android.os.Handler;

import cn.ucloud.ufilesdk.task.HttpAsyncTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class UFileSDK {

    private final String bucket;

    /**
     * proxySuffix names the real service's domain (<bucket><proxySuffix>); here the host comes
     * from ufile.host instead.
     */
    public UFileSDK(String bucket, String proxySuffix) {
        this.bucket = bucket;
    }

    public HttpAsyncTask putFile(UFileRequest request, File file, String keyName, Callback callback) {
        HttpAsyncTask task = new HttpAsyncTask(url(keyName, null), request, callback);
        task.setUploadFile(file, 0, file.length());
        return start(task);
    }

    public HttpAsyncTask uploadHit(UFileRequest request, File file, Callback callback) {
        String query = "Hash=" + encode(UFileUtils.getFileMD5(file)) + "&FileName=" + encode(file.getName())
                + "&FileSize=" + file.length();
        return start(new HttpAsyncTask(host() + "/" + encode(bucket) + "/uploadhit?" + query, request, callback));
    }

    public HttpAsyncTask getFile(UFileRequest request, String keyName, File saveFile, Callback callback) {
        HttpAsyncTask task = new HttpAsyncTask(url(keyName, null), request, callback);
        task.setSaveFile(saveFile);
        return start(task);
    }

    public HttpAsyncTask headFile(UFileRequest request, String keyName, Callback callback) {
        return start(new HttpAsyncTask(url(keyName, null), request, callback));
    }

    public HttpAsyncTask deleteFile(UFileRequest request, String keyName, Callback callback) {
        return start(new HttpAsyncTask(url(keyName, null), request, callback));
    }

    public HttpAsyncTask initiateMultipartUpload(UFileRequest request, String keyName, Callback callback) {
        return start(new HttpAsyncTask(url(keyName, "uploads"), request, callback));
    }

    /**
     * Sends block partIndex of file: the bytes from partIndex * blkSize, at most blkSize of them.
     */
    public HttpAsyncTask uploadPart(UFileRequest request, String keyName, String uploadId, File file,
                                    int partIndex, long blkSize, Callback callback) {
        HttpAsyncTask task = new HttpAsyncTask(url(keyName, "uploadId=" + encode(uploadId)
                + "&partNumber=" + partIndex), request, callback);
        long offset = partIndex * blkSize;
        task.setUploadFile(file, offset, Math.min(blkSize, file.length() - offset));
        return start(task);
    }

    /**
     * As uploadPart, but a failed block is sent again up to retryCount times, retryInterval ms
     * apart (posted on handler); callback.onFail is called only when the last try failed.
     */
    public UploadPartManager uploadPart(UFileRequest request, String keyName, String uploadId, File file,
                                        int partIndex, long blkSize, Callback callback,
                                        int retryCount, long retryInterval, Handler handler) {
        UploadPartManager manager = new UploadPartManager(request, keyName, uploadId, file, partIndex,
                blkSize, callback, retryCount, retryInterval, handler);
        manager.send();
        return manager;
    }

    public HttpAsyncTask finishMultipartUpload(UFileRequest request, String keyName, String uploadId,
                                               String etags, String newKey, Callback callback) {
        HttpAsyncTask task = new HttpAsyncTask(url(keyName, "uploadId=" + encode(uploadId)
                + "&newKey=" + encode(newKey)), request, callback);
        task.setBody(etags);
        return start(task);
    }

    public HttpAsyncTask abortMultipartUpload(UFileRequest request, String keyName, String uploadId,
                                              Callback callback) {
        return start(new HttpAsyncTask(url(keyName, "uploadId=" + encode(uploadId)), request, callback));
    }

    /**
     * One block being sent with retries; stop() ends it and its retries without telling the
     * callback.
     */
    public class UploadPartManager {
        private final UFileRequest request;
        private final String keyName;
        private final String uploadId;
        private final File file;
        private final int partIndex;
        private final long blkSize;
        private final Callback callback;
        private final int retryCount;
        private final long retryInterval;
        private final Handler handler;
        private int retried = 0;
        private boolean stopped = false;
        private HttpAsyncTask task;
        private final Runnable retry = new Runnable() {
            @Override
            public void run() {
                send();
            }
        };

        UploadPartManager(UFileRequest request, String keyName, String uploadId, File file, int partIndex,
                          long blkSize, Callback callback, int retryCount, long retryInterval, Handler handler) {
            this.request = request;
            this.keyName = keyName;
            this.uploadId = uploadId;
            this.file = file;
            this.partIndex = partIndex;
            this.blkSize = blkSize;
            this.callback = callback;
            this.retryCount = retryCount;
            this.retryInterval = retryInterval;
            this.handler = handler;
        }

        void send() {
            if (stopped) {
                return;
            }
            task = uploadPart(request, keyName, uploadId, file, partIndex, blkSize, new Callback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (!stopped) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onProcess(long process) {
                    if (!stopped) {
                        callback.onProcess(process);
                    }
                }

                @Override
                public void onFail(JSONObject response) {
                    if (stopped) {
                        return;
                    }
                    if (retried < retryCount) {
                        retried++;
                        handler.postDelayed(retry, retryInterval);
                    } else {
                        callback.onFail(response);
                    }
                }
            });
        }

        public void stop() {
            stopped = true;
            handler.removeCallbacks(retry);
            if (task != null) {
                task.cancel(true);
            }
        }
    }

    private HttpAsyncTask start(HttpAsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    private static String host() {
        return System.getProperty("ufile.host", "http://127.0.0.1:8090/ufile");
    }

    private String url(String keyName, String query) {
        String url = host() + "/" + encode(bucket) + "/" + encode(keyName);
        return query == null ? url : url + "?" + query;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
