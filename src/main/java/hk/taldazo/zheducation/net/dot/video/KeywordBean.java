package hk.taldazo.zheducation.net.dot.video;

public class KeywordBean {

    /**
     * Carries a single keyword string, which stays null until it is set.
     */
    String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
