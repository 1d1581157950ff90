package hk.taldazo.zheducation.net.dot.video;

public class ShareUrlBean {

    /**
     * Holds one url string exactly as given; nothing here validates it.
     */
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
