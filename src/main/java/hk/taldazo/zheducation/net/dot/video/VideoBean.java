/*
 * Holds one video or post: identifiers, author name and logo, title and text, media file and
 * cover, times, audit and state fields, counters, labels, location and a selection flag.
 * ZHESharedPreferencesUtils.getVideoListBean rebuilds lists of these from stored JSON with Gson,
 * which by default matches fields to JSON keys by their exact names. Renaming a field therefore
 * stops it from being read from data stored earlier. The class implements Serializable, so every
 * field must stay serializable; all of them are strings, numbers, booleans or a List of strings.
 */
package hk.taldazo.zheducation.net.dot.video;

import java.io.Serializable;
import java.util.List;

/**
 * 视频或动态
 */
public class VideoBean implements Serializable {

    private String id;
    /**
     * userId, userType, createUserId, fileType, isDisabled, isAttention, isPraise and totalPraise
     * are boxed Integers, so each may be null when absent from the data; unboxing one into an int
     * then throws NullPointerException.
     */
    private Integer userId;
    private Integer userType;
    private Integer createUserId;
    private String userName;
    private String userLogo;
    private String name;
    private String content;
    private String logo;
    private Integer fileType;
    private String fileUrl;
    /**
     * A primitive long, so it reads 0 when unset and is never null, unlike the boxed Long fields
     * addTime and playDateTime.
     */
    private long duration;
    /**
     * A boxed Long, like playDateTime, so it is null when unset.
     */
    private Long addTime;
    private Long playDateTime;
    /**
     * A String, unlike the Integer flags that follow, so its values must be compared with equals.
     */
    private String auditType;
    private Integer isDisabled;
    private Integer isAttention;
    private Integer isPraise;
    /**
     * totalPraise is a boxed Integer while the three totals below are primitive ints, so it is the
     * only counter that can be null; incrementing it without a null check can throw
     * NullPointerException.
     */
    private Integer totalPraise;
    /**
     * Primitive ints: totalComment, totalShare and totalUser read 0 when unset.
     */
    private int totalComment;
    private int totalShare;
    private int totalUser;
    /**
     * Spelled lables; Gson reads and writes it under exactly that key, so correcting the spelling
     * would change the key in stored JSON.
     */
    private List<String> lables;
    private String address;
    private String cityName;
    /**
     * Kept as a String, so any number or unit in it is text and cannot be used directly in
     * calculations.
     */
    private String distance;
    /**
     * Spelled selectd; a primitive boolean, false until setSelectd(true) is called. Because it is
     * not transient, both Gson and Java serialization write it along with the data fields.
     */
    private boolean selectd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public Long getPlayDateTime() {
        return playDateTime;
    }

    public void setPlayDateTime(Long playDateTime) {
        this.playDateTime = playDateTime;
    }

    public String getAuditType() {
        return auditType;
    }

    public void setAuditType(String auditType) {
        this.auditType = auditType;
    }

    public Integer getIsDisabled() {
        return isDisabled;
    }

    public void setIsDisabled(Integer isDisabled) {
        this.isDisabled = isDisabled;
    }

    public Integer getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(Integer isAttention) {
        this.isAttention = isAttention;
    }

    public Integer getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(Integer isPraise) {
        this.isPraise = isPraise;
    }

    public Integer getTotalPraise() {
        return totalPraise;
    }

    public void setTotalPraise(Integer totalPraise) {
        this.totalPraise = totalPraise;
    }

    public int getTotalComment() {
        return totalComment;
    }

    public void setTotalComment(int totalComment) {
        this.totalComment = totalComment;
    }

    public int getTotalShare() {
        return totalShare;
    }

    public void setTotalShare(int totalShare) {
        this.totalShare = totalShare;
    }

    public int getTotalUser() {
        return totalUser;
    }

    public void setTotalUser(int totalUser) {
        this.totalUser = totalUser;
    }

    public List<String> getLables() {
        return lables;
    }

    public void setLables(List<String> lables) {
        this.lables = lables;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isSelectd() {
        return selectd;
    }

    public void setSelectd(boolean selectd) {
        this.selectd = selectd;
    }
}
