/*
 * Holds one system message's title, body text and boxed time value. It is Serializable, so it can
 * be put whole into an Intent or Bundle.
 */
package hk.taldazo.zheducation.net.dot.message;

import java.io.Serializable;

/**
 * 系统消息
 */
public class SystemMessageBean implements Serializable {

    private String title;
    private String content;
    private Long addTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }
}
