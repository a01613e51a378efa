/*
 * Wraps the UFile SDK for uploading, downloading, inspecting and deleting files in one bucket.
 * Each operation builds a signed request with getAuthorization and passes it to the shared
 * uFileSDK with a callback. The part-by-part path starts at upLoadFileByPart, which stores the
 * listener and calls initiateMultipartUpload. That call fills a UFilePart from the server reply
 * and hands it to uploadPartRetry. Each part's ETag is collected and the last success calls
 * finishMultipartUpload, while any failed part stops all part managers and calls
 * abortMultipartUpload. The fields onUploadCallback, count and list are shared by every call on
 * the same instance.
 */
package com.fenriza.jingchang.component.control;

import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import cn.ucloud.ufilesdk.Callback;
import cn.ucloud.ufilesdk.UFilePart;
import cn.ucloud.ufilesdk.UFileRequest;
import cn.ucloud.ufilesdk.UFileSDK;
import cn.ucloud.ufilesdk.UFileUtils;
import cn.ucloud.ufilesdk.task.HttpAsyncTask;

import com.fenriza.jingchang.common.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分段上传文件
 *
 */
public class UFilePostControl {

    private static final String TAG = UFilePostControl.class.getSimpleName();

    /**
     * Set by putFile and upLoadFileByPart and read by the callbacks when they fire, so a later
     * call replaces the listener that an earlier upload still in flight reports to.
     */
    private OnUploadCallback onUploadCallback;
    private static final String proxySuffix = ".ufile.ucloud.cn";
    private static final String bucket = "wjabucket";
    // 文件存放地址 <ufile.host>/<bucket>/，与 UFileSDK 上传所用的一致
    public static final String FILEHOST = System.getProperty("ufile.host", "http://127.0.0.1:8090/ufile") + "/" + bucket + "/";
    private static final String privatekey = "YOUR_UFILE_PRIVATE_KEY";

    /**
     * Tags for getDefaultCallback; only FINISH_PART_UPLOAD forwards results to onUploadCallback,
     * and every other tag just logs.
     */
    private final int FINISH_PART_UPLOAD=1;
    private final int ABORT_PART_UPLOAD=2;
    private final int DELETE_FILE=3;
    private final int HEAD_FILE=4;
    private final int UPLOAD_HIT=5;
    private static final String publicKey = "YOUR_UFILE_PUBLIC_KEY";
    /**
     * Created once in the constructor and shared by every request this instance makes.
     */
    private UFileSDK uFileSDK;
    /**
     * Holds the part managers started by the latest uploadPartRetry so they can be stopped
     * together on a part failure or by stopUploadPartRetry.
     */
    private List<UFileSDK.UploadPartManager> list;
    /**
     * Counts finished parts across every uploadPartRetry and uploadPart call on this instance. It
     * goes back to 0 when the last part succeeds or a part of uploadPartRetry fails.
     */
    private int count = 0;


    public UFilePostControl() {
        uFileSDK = new UFileSDK(bucket, proxySuffix);
    }




    /**
     * 普通上传方式
     *
     * @param uploadFile
     */
    public void putFile(File uploadFile, final OnUploadCallback UploadCallback) {
        // Stored before the request starts because the anonymous callback reads the field, not the
        // parameter.
        onUploadCallback=UploadCallback;
        String http_method = "PUT";
        // The whole file is read to compute this before anything is sent, and the same value goes
        // into the signature and the Content-MD5 header so the two agree.
        String content_md5 = UFileUtils.getFileMD5(uploadFile);//普通上传方式时，代表原始文件的MD5值；分块上传时，代表每一个分块数据的MD5值
        String content_type = "text/plain";
        // With an empty date the string to sign carries an empty date line.
        String date = "";
        // Only the file name is used as the key, so same-named files from different folders map to
        // the same key.
        String key_name = uploadFile.getName();
        String authorization = getAuthorization(http_method, content_md5, content_type, date, bucket, key_name);

        UFileRequest request = new UFileRequest();
        request.setHttpMethod(http_method);
        request.setAuthorization(authorization);
        request.setContentMD5(content_md5);
        request.setContentType(content_type);

        uFileSDK.putFile(request, uploadFile, key_name, new Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.i(TAG, "onSuccess " + jsonObject);
                if(onUploadCallback!=null){
                    onUploadCallback.onComplete(jsonObject);
                }

            }

            @Override
            public void onProcess(long process) {
                // The SDK value is cast to int and passed on unchanged against a fixed total of
                // 100.
                int value = (int)process;
                Log.i(TAG, "progress value is " + value);
                if(onUploadCallback!=null){
                    onUploadCallback.onProgressUpdate(100,value);
                }
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                Log.i(TAG, "onFail " + jsonObject);
                if(onUploadCallback!=null){
                    onUploadCallback.onFailed(jsonObject);
                }
            }
        });
    }


    /**
     * Signs a POST with empty MD5 and type; the result is only logged through the UPLOAD_HIT
     * callback.
     */
    public void uploadHit(File uploadFile) {
        String http_method = "POST";
        String key_name = uploadFile.getName();
        String authorization = getAuthorization(http_method, "", "", "", bucket, key_name);

        UFileRequest request = new UFileRequest();
        request.setHttpMethod(http_method);
        request.setAuthorization(authorization);

        uFileSDK.uploadHit(request, uploadFile, getDefaultCallback(UPLOAD_HIT));
    }

    /**
     * Always downloads the fixed key into getSaveFile; the passed file serves only as the length
     * for the progress percentage.
     */
    public void getFile(final File uploadFile) {
        String file_name ="test.txt";
        String authorization = getAuthorization("GET", "", "", "", bucket, file_name);

        UFileRequest request = new UFileRequest();
        request.setHttpMethod("GET");
        request.setAuthorization(authorization);

        uFileSDK.getFile(request, file_name, getSaveFile(), new Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "onSuccess " + response);
                printMessage("success " + response.toString());

            }

            @Override
            public void onProcess(long process) {
                // The percentage uses the length of the passed-in local file, e.g. 500 of 2000
                // bytes gives 25. A zero-length file is treated as a length of 1.
                int value = (int)(100 * process / Math.max(1L, uploadFile.length()));
                Log.i(TAG, "progress value is " + value);
            }

            @Override
            public void onFail(JSONObject response) {
                Log.i(TAG, "onFail " + response);
                printMessage(response.toString());
            }
        });
    }

    /**
     * Sends a HEAD for a fixed key and only logs the outcome.
     */
    public void headFile() {
        String http_method = "HEAD";
        String key_name="test.txt";
        String authorization = getAuthorization(http_method, "", "", "", bucket, key_name);

        UFileRequest request = new UFileRequest();
        request.setHttpMethod(http_method);
        request.setAuthorization(authorization);

        uFileSDK.headFile(request,key_name, getDefaultCallback(HEAD_FILE));
    }

    /**
     * Sends a DELETE for a fixed key and only logs the outcome.
     */
    public void deleteFile() {
        String http_method = "DELETE";
        String key_name = "test.txt";
        String authorization = getAuthorization(http_method, "", "", "", bucket, key_name);

        UFileRequest request = new UFileRequest();
        request.setHttpMethod(http_method);
        request.setAuthorization(authorization);

        uFileSDK.deleteFile(request, key_name, getDefaultCallback(DELETE_FILE));
    }


    /**
     * 初始化上传
     *
     * @param user_id
     * @param uploadFile
     */
    public void initiateMultipartUpload(String user_id, final File uploadFile) {
        // Filled by the success callback below and then carried through the part uploads, holding
        // the upload id, block size and collected ETags.
        final UFilePart uFilePart = new UFilePart();

        String http_method = "POST";
        String key_name = uploadFile.getName();
        String authorization = getAuthorization(http_method, "", "", "", bucket, key_name);

        UFileRequest request = new UFileRequest();
        request.setHttpMethod(http_method);
        request.setAuthorization(authorization);

        uFileSDK.initiateMultipartUpload(request, key_name, new Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "onSuccess " + response);
                try {
                    // Expects a message object whose BlkSize arrives as a string and is parsed to
                    // long; a JSONException is only printed, and execution still reaches
                    // uploadPartRetry with whatever fields were set.
                    JSONObject message = response.getJSONObject("message");
                    uFilePart.setUploadId(message.getString("UploadId"));
                    uFilePart.setBlkSize(Long.valueOf(message.getString("BlkSize")));
                    uFilePart.setBucket(message.getString("Bucket"));
                    uFilePart.setKey(message.getString("Key"));
                    uFilePart.setEtags();

                    Log.e(TAG, uFilePart.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                printMessage("success" + response.toString());
                // Parts are started only here, after the reply has supplied the upload id and
                // block size that every part request uses.
                uploadPartRetry(uploadFile, uFilePart);//分段上传方式1
            }

            @Override
            public void onProcess(long process) {
            }

            @Override
            public void onFail(JSONObject response) {
                // A failed initiation is logged but not passed to onUploadCallback.
                Log.i(TAG, "onFail " + response);
                printMessage(response.toString());
            }
        });
    }

    /**
     * Uploads every block without the retry managers; the tasks stay in a local list that
     * stopUploadPartRetry cannot reach, and a failed part is only logged.
     */
    public void uploadPart(final File uploadFile, final UFilePart uFilePart) {
        if (uFilePart == null) {
            return;
        }
        String key_name = uploadFile.getName();
        String content_type = "application/octet-stream";
        String authorization = getAuthorization("PUT", "", content_type, "", bucket, key_name);


        long blksize = uFilePart.getBlkSize();
        long fileLen = uploadFile.length();
        // fileLen / blksize is long division, so the quotient is already whole before Math.ceil;
        // with 2500 bytes and 1000-byte blocks part is 2 and the loop sends indices 0, 1 and 2.
        final int part = (int) Math.ceil(fileLen / blksize);
        final List<HttpAsyncTask> list = new ArrayList<>();
        printMessage("maxpart====" + part + "1");
        for (int i = 0; i <= part; i++) {
            UFileRequest request = new UFileRequest();
            request.setHttpMethod("PUT");
            request.setAuthorization(authorization);
            request.setContentType(content_type);


            HttpAsyncTask httpAsyncTask = uFileSDK.uploadPart(request, key_name, uFilePart.getUploadId(),
                    uploadFile, i, uFilePart.getBlkSize(), new Callback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.i(TAG, "onSuccess " + response);

                            try {
                                String Etag = response.getString("ETag");
                                int partNumber = response.getJSONObject("message").getInt("PartNumber");
                                uFilePart.addEtag(partNumber, Etag);
                                // count is the same field uploadPartRetry uses; with part 2, the
                                // first two successes raise it to 1 and 2 and the third finds it
                                // equal to part, resets it and finishes.
                                if (count < part) {
                                    count++;
                                    printMessage("completepart====" + count);
                                } else {
                                    count = 0;
                                    finishMultipartUpload(uploadFile, uFilePart);
                                    printMessage("success " + response.toString());
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onProcess(long process) {
                        }

                        @Override
                        public void onFail(JSONObject response) {
                            Log.i(TAG, "onFail " + response);
                            printMessage(response.toString());
                        }
                    });
            list.add(httpAsyncTask);
        }

    }

    /**
     * 带重试的分段上传
     *
     * @param uploadFile
     * @param uFilePart
     */
    public void uploadPartRetry(final File uploadFile, final UFilePart uFilePart) {
        if (uFilePart == null) {
            return;
        }
        String key_name = uploadFile.getName();
        String content_type = "application/octet-stream";
        String authorization = getAuthorization("PUT", "", content_type, "", bucket, key_name);

        long blksize = uFilePart.getBlkSize();
        long fileLen = uploadFile.length();
        // part is the index of the last block: 2500 bytes with 1000-byte blocks gives 2499/1000 =
        // 2, three blocks; exactly 2000 bytes gives 1, two blocks; an empty file gives 0 because
        // -1/1000 truncates to 0.
        final int part = (int) ((fileLen - 1) / blksize);
        // Replaced on each call, so managers from an earlier call are no longer reachable through
        // this field.
        list = new ArrayList<>();
        printMessage("maxpart====" + part + "1");
        for (int i = 0; i <= part; i++) {
            UFileRequest request = new UFileRequest();
            request.setHttpMethod("PUT");
            request.setAuthorization(authorization);
            request.setContentType(content_type);

            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, or the constructor throws.
            UFileSDK.UploadPartManager uploadPartManager = uFileSDK.uploadPart(request, key_name, uFilePart.getUploadId(),
                    uploadFile, i, uFilePart.getBlkSize(), new Callback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.i(TAG, "onSuccess " + response);

                            try {
                                String Etag = response.getString("ETag");
                                int partNumber = response.getJSONObject("message").getInt("PartNumber");

                                uFilePart.addEtag(partNumber, Etag);
                                // Successes are counted in arrival order, not by part number; with
                                // three parts the listener gets onProgressUpdate(2, 1) and (2, 2),
                                // and the third success resets count and finishes instead of
                                // reporting.
                                if (count < part) {
                                    count++;
                                    printMessage("completedpart====" + count);

                                    if(onUploadCallback!=null){
                                        onUploadCallback.onProgressUpdate(part,count);
                                    }

                                } else {
                                    count = 0;
                                    printMessage("success " + response.toString());
                                    // Reached only once all part successes have been counted, so
                                    // every ETag has already been added to uFilePart.
                                    finishMultipartUpload(uploadFile, uFilePart);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onProcess(long process) {
                        }

                        @Override
                        public void onFail(JSONObject response) {
                            Log.i(TAG, "onFail " + response);
                            printMessage(response.toString());

                            // One failed part stops every manager, resets count, aborts the upload
                            // on the server and then reports the failure to the listener.
                            for(UFileSDK.UploadPartManager uploadPartManager:list){
                                uploadPartManager.stop();
                            }
                            count = 0;
                            abortMultipartUpload(uploadFile, uFilePart);
                            if(onUploadCallback!=null){
                                onUploadCallback.onFailed(response);
                            }
                        }
                    }, 3, 1000L, new Handler());
            list.add(uploadPartManager);
        }

    }

    /**
     * 取消上传
     */
    public void stopUploadPartRetry() {
        // Before uploadPartRetry has run, list is null and there is nothing to stop. Stopping
        // does not send an abort to the server.
        if (list == null) {
            return;
        }
        // Clearing after stopping makes a repeated call a no-op; count is left as it was.
        for (UFileSDK.UploadPartManager uploadPartManager : list) {
            uploadPartManager.stop();
        }
        list.clear();
    }


    /**
     * 完成上传
     *
     * @param uploadFile
     * @param uFilePart
     */
    public void finishMultipartUpload(final File uploadFile, UFilePart uFilePart) {
        // Sends the collected ETags and asks for the finished object under the key prefixed with
        // "new_"; the FINISH_PART_UPLOAD callback forwards the outcome to onUploadCallback.
        if (uFilePart == null) {
            return;
        }
        String http_method = "POST";
        String key_name = uploadFile.getName();
        String content_type = "text/plain";
        String authorization = getAuthorization(http_method, "", content_type, "", bucket, key_name);

        // Read at call time, so it holds only the ETags added before this call; in this class it
        // is called after the last counted part success.
        String Etags = uFilePart.getEtags();




        UFileRequest request = new UFileRequest();
        request.setHttpMethod(http_method);
        request.setAuthorization(authorization);
        request.setContentType(content_type);


        uFileSDK.finishMultipartUpload(request, key_name, uFilePart.getUploadId(), Etags, "new_" + key_name,
                getDefaultCallback(FINISH_PART_UPLOAD));
    }

    /**
     * 放弃上传
     *
     * @param uploadFile
     * @param uFilePart
     */
    public void abortMultipartUpload(final File uploadFile, UFilePart uFilePart) {
        // Sends a DELETE carrying the upload id; its own result is only logged, and the listener
        // hears of the failure from uploadPartRetry instead.
        if (uFilePart == null) {
            return;
        }
        String http_method = "DELETE";
        String key_name = uploadFile.getName();
        String authorization = getAuthorization(http_method, "", "", "", bucket, key_name);

        UFileRequest request = new UFileRequest();
        request.setHttpMethod(http_method);
        request.setAuthorization(authorization);


        uFileSDK.abortMultipartUpload(request, key_name, uFilePart.getUploadId()
                , getDefaultCallback(ABORT_PART_UPLOAD));
    }

    /**
     * 测试用文件
     *
     * @return
     */
    private File getTestFile() {
        File sdFile = Environment.getExternalStorageDirectory();
        return new File(sdFile, "testbig.txt");
    }

    private File getTestFile(String name) {
        File sdFile = Environment.getExternalStorageDirectory();
        return new File(sdFile, name);
    }

    /**
     * Creates one directory level on external storage if missing; the mkdir result is not checked.
     */
    private File getSaveFile() {
        File sdFile = Environment.getExternalStorageDirectory();
        File dir = new File(sdFile, "ufiledown");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return new File(dir, "test.txt");
    }

    /**
     * 生成请求签名
     *
     * @param httpMethod
     * @param content_md5
     * @param content_type
     * @param date
     * @param bucket
     * @param key
     * @return
     */
    private String getAuthorization(String httpMethod, String content_md5, String content_type, String date, String bucket, String key) {
        // If hashing throws, sign stays empty and the header is still built with it.
        String sign = "";
        String strToSign = "";
        try {
            // Lines are joined with newline: method, MD5, content type, date, then "/bucket/key";
            // the server must build the same string for the signature to match.
            strToSign = httpMethod + "\n"                         // HTTP请求方法（大写）
                    + content_md5 + "\n"    // 实体内容的MD5值（可选）
                    + content_type + "\n"                                // 实体类型（POST、PUT操作时必选，可选）
                    + date + "\n"                                                                              // GMT时间（如果header中有X-UCloud-Date则可选）
                    + "/" + bucket                                                                            // 请求的Bucket名
                    + "/" + key;                                                 // 请求的资源名（文件名）
            // HMAC-SHA1 of the string with the private key, Base64-encoded with Android's DEFAULT
            // flags.
            sign = Base64.encodeToString(UFileUtils.hmacSha1(privatekey, strToSign), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Header form is "UCloud <publicKey>:<signature>".
        String authorization = "UCloud " + publicKey + ":" + sign;
        Log.e(TAG, "getAuthorization " + key);
        return authorization;
    }

    private Callback getDefaultCallback(final int callbackType) {
        Callback callback = new Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "onSuccess " + response);
                // Of the tags only FINISH_PART_UPLOAD reaches the listener; the rest fall to
                // default and are only logged above.
                switch (callbackType) {

                    case FINISH_PART_UPLOAD:{
                        if(onUploadCallback!=null){
                            onUploadCallback.onComplete(response);
                        }
                    }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onProcess(long process) {
            }

            @Override
            public void onFail(JSONObject response) {
                Log.i(TAG, "onFail " + response);
                switch (callbackType) {

                    case FINISH_PART_UPLOAD:{
                        if(onUploadCallback!=null){
                            onUploadCallback.onFailed(response);
                        }
                    }
                        break;
                    default:
                        break;
                }
            }
        };
        return callback;
    }

    private void printMessage(String text) {
        // Null or empty text is dropped rather than logged.
        if (!TextUtils.isEmpty(text)) {
            LogUtils.i(TAG, text);
        }
    }

    /**
     * 上传文件方法
     *
     * @param user_id
     * @param upLoadFile
     */
    public void upLoadFileByPart(String user_id, final File upLoadFile, final OnUploadCallback onUploadCallback) {
        // Sets the listener before starting, since every later callback in the multipart path
        // reads this field.
        this.onUploadCallback=onUploadCallback;
        initiateMultipartUpload(user_id, upLoadFile);
    }

    /**
     * 上传回调
     */
    public interface OnUploadCallback {

        public void onComplete(JSONObject response);

        public void onFailed(JSONObject response);

        /**
         * putFile passes (100, SDK progress) while uploadPartRetry passes (last part index, parts
         * counted so far).
         */
        public void onProgressUpdate(int count, int completecount);
    }
}
