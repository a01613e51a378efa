/*
 * Stand-in for the UCloud UFile Android SDK's cn.ucloud.ufilesdk.UFilePart: the state of one
 * multipart upload (upload id, block size, bucket, key) and the ETags of its finished parts.
 */
package cn.ucloud.ufilesdk;

import java.util.Map;
import java.util.TreeMap;

public class UFilePart {

    private String uploadId;
    private long blkSize;
    private String bucket;
    private String key;
    private Map<Integer, String> etags;

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public long getBlkSize() {
        return blkSize;
    }

    public void setBlkSize(long blkSize) {
        this.blkSize = blkSize;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** Starts an empty list of part ETags. */
    public void setEtags() {
        etags = new TreeMap<Integer, String>();
    }

    public synchronized void addEtag(int partNumber, String etag) {
        if (etags == null) {
            setEtags();
        }
        etags.put(partNumber, etag);
    }

    /**
     * The ETags in part-number order, joined by commas: the body of the finish request.
     */
    public synchronized String getEtags() {
        StringBuilder sb = new StringBuilder();
        if (etags != null) {
            for (String etag : etags.values()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(etag);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "UFilePart{uploadId=" + uploadId + ", blkSize=" + blkSize + ", bucket=" + bucket
                + ", key=" + key + ", etags=" + etags + "}";
    }
}
