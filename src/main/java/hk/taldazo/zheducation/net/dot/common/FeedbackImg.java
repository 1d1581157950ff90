/*
 * Wraps one feedback image URL, set by the constructor and replaceable later through setUrl.
 */
package hk.taldazo.zheducation.net.dot.common;

/**
 * 反馈图片
 */
public class FeedbackImg {

    private String url;

    public FeedbackImg(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
