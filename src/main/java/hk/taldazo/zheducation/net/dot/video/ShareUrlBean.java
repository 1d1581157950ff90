/*
 * Holds one url string with a plain getter and setter.
 */
package hk.taldazo.zheducation.net.dot.video;

public class ShareUrlBean {

    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
