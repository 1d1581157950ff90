/*
 * Holds version-check data: the newest and lowest version numbers, a note and a URL for the newest
 * version, all with plain accessors.
 */
package hk.taldazo.zheducation.net.dot.common;

public class LastVersionBean {
    /**
     * Integer rather than int, so an absent value stays null, and unboxing that null into an int
     * would throw.
     */
    private Integer lastVersion ;

    private Integer lowestVersion ;

    private String note;

    private String lastVersionUrl;

    public Integer getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(Integer lastVersion) {
        this.lastVersion = lastVersion;
    }

    public Integer getLowestVersion() {
        return lowestVersion;
    }

    public void setLowestVersion(Integer lowestVersion) {
        this.lowestVersion = lowestVersion;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLastVersionUrl() {
        return lastVersionUrl;
    }

    public void setLastVersionUrl(String lastVersionUrl) {
        this.lastVersionUrl = lastVersionUrl;
    }
}
