/*
 * Holds a province's string id and its name, which is stored in provinceName rather than in name
 * as CountyBean does.
 */
package hk.taldazo.zheducation.net.dot.common;

/**
 * 省份
 */
public class ProvinceBean {

    private String id;
    private String provinceName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
