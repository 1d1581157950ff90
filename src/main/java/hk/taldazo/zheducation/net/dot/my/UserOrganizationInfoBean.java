/*
 * Holds an organization's profile: name, logo, legalName and idCardNo, description, a certificate
 * value and a province, city and county location. Every field is a String with a getter and setter
 * and no checks, so each reads null until set.
 */
package hk.taldazo.zheducation.net.dot.my;

/**
 * 机构资料
 */
public class UserOrganizationInfoBean {

    private String name;
    private String logo;
    private String legalName;
    /**
     * Kept as a plain String with no format or length check; any value that is set comes back
     * unchanged.
     */
    private String idCardNo;
    private String description;
    /**
     * A single String; whether it holds a URL or other text is not fixed by this class.
     */
    private String certificate;
    /**
     * The location is stored as three id and name pairs. Nothing here keeps an id consistent with
     * its name, so setting provinceId alone leaves provinceName as it was.
     */
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String countyId;
    private String countyName;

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

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }
}
