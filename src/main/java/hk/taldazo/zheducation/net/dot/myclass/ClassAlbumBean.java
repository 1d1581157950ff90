/*
 * Groups a list of PhotoBean images under one addTime string. The setter stores the caller's list
 * reference and the getter returns that same reference.
 */
package hk.taldazo.zheducation.net.dot.myclass;

import java.util.List;

/**
 * 活动图片
 */

public class ClassAlbumBean {

    String addTime;
    List<PhotoBean> imgList ;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public List<PhotoBean> getImgList() {
        return imgList;
    }

    public void setImgList(List<PhotoBean> imgList) {
        this.imgList = imgList;
    }
}
