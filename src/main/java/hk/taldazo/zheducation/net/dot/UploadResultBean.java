/*
 * Carries the URL returned for one upload, with no logic beyond access.
 */
package hk.taldazo.zheducation.net.dot;

/**
 * 上传结果
 */
public class UploadResultBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
