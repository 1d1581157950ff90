/*
 * Carries two strings, content and userLogo, with plain getters and setters and no other state.
 */
package hk.taldazo.zheducation.net.dot.video;

/**
 * 弹幕
 */
public class ScreenBean {

    private String content;
    private String userLogo;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }
}
