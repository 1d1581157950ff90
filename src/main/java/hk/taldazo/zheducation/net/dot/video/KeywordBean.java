/*
 * Carries a single keyword string with a plain getter and setter.
 */
package hk.taldazo.zheducation.net.dot.video;

public class KeywordBean {

    String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
