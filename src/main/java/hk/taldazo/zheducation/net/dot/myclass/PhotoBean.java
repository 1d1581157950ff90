/*
 * Carries one album image reference in img, with no logic beyond access.
 */
package hk.taldazo.zheducation.net.dot.myclass;

/**
 * 相册图片
 */
public class PhotoBean {

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
