/*
 * Holds a full user profile: identity, images, description, city and school names, a flag value
 * and a set of counters. It is Serializable, so it can be passed whole in an Intent or Bundle, and
 * it contains no logic.
 */
package hk.taldazo.zheducation.net.dot.my;

import java.io.Serializable;

/**
 * 用户资料
 */
public class UserCompleteInfoBean implements Serializable {

    /**
     * A boxed id that is null until set; it is named id here, not userId as in UserInfoBean.
     */
    private Integer id;
    /**
     * A primitive type code that reads 0 when unset; its values are not interpreted in this class.
     */
    private int type;
    private String name;
    private String logo;
    private String backgroundImage;
    private String description;
    private String cityName;
    private String schoolName;
    /**
     * Boxed, so an absent value is null, and unboxing it without a null check throws a
     * NullPointerException.
     */
    private Integer isAttention;
    /**
     * point and the three totals below it are primitive ints that read 0 when unset. totalVideo
     * onward are boxed and read null, so the two groups need different handling when data is
     * missing.
     */
    private int point;
    private int totalPraise;
    private int totalAttention;
    private int totalFans;
    /**
     * This is the first of four boxed counters. For example, a profile lacking a video count gives
     * null here, and totalVideo + 1 would then throw on unboxing.
     */
    private Integer totalVideo;
    private Integer totalDynamic;
    private Integer totalClass;
    private Integer totalLike;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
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

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public Integer getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(Integer isAttention) {
        this.isAttention = isAttention;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getTotalPraise() {
        return totalPraise;
    }

    public void setTotalPraise(int totalPraise) {
        this.totalPraise = totalPraise;
    }

    public int getTotalAttention() {
        return totalAttention;
    }

    public void setTotalAttention(int totalAttention) {
        this.totalAttention = totalAttention;
    }

    public int getTotalFans() {
        return totalFans;
    }

    public void setTotalFans(int totalFans) {
        this.totalFans = totalFans;
    }

    public Integer getTotalVideo() {
        return totalVideo;
    }

    public void setTotalVideo(Integer totalVideo) {
        this.totalVideo = totalVideo;
    }

    public Integer getTotalDynamic() {
        return totalDynamic;
    }

    public void setTotalDynamic(Integer totalDynamic) {
        this.totalDynamic = totalDynamic;
    }

    public Integer getTotalClass() {
        return totalClass;
    }

    public void setTotalClass(Integer totalClass) {
        this.totalClass = totalClass;
    }

    public Integer getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(Integer totalLike) {
        this.totalLike = totalLike;
    }
}
