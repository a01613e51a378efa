/*
 * Stand-in for the UCloud UFile Android SDK's cn.ucloud.ufilesdk.UFileRequest: the method and the
 * headers (Authorization, Content-MD5, Content-Type) of one request.
 */
package cn.ucloud.ufilesdk;

public class UFileRequest {

    private String httpMethod;
    private String authorization;
    private String contentMD5;
    private String contentType;

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getContentMD5() {
        return contentMD5;
    }

    public void setContentMD5(String contentMD5) {
        this.contentMD5 = contentMD5;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
