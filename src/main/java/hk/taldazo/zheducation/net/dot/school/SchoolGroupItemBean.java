/*
 * Describes one group with an id, name and logo as strings, and a type and a video total as ints.
 * It is Serializable like SchoolGroupBean, which holds a list of these.
 */
package hk.taldazo.zheducation.net.dot.school;

import java.io.Serializable;

/**
 * 学校分组
 */
public class SchoolGroupItemBean implements Serializable {

    private String id;
    /**
     * Primitive ints here and in totalVideo read 0 when never set, never null, so an unset value
     * looks the same as a real 0.
     */
    private int type;
    private String name;
    private String logo;
    private int totalVideo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getTotalVideo() {
        return totalVideo;
    }

    public void setTotalVideo(int totalVideo) {
        this.totalVideo = totalVideo;
    }
}
