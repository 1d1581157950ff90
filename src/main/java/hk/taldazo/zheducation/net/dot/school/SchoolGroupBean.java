/*
 * Pairs a school's id and name with the list of its groups. Both this class and
 * SchoolGroupItemBean implement Serializable, so a whole instance with its groups can be
 * serialized, provided the List object held is itself serializable.
 */
package hk.taldazo.zheducation.net.dot.school;

import java.io.Serializable;
import java.util.List;

/**
 * 我的学校及其分组
 */
public class SchoolGroupBean implements Serializable {

    private String schoolId;
    private String schoolName;
    private List<SchoolGroupItemBean> groups;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public List<SchoolGroupItemBean> getGroups() {
        return groups;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getGroups.
     */
    public void setGroups(List<SchoolGroupItemBean> groups) {
        this.groups = groups;
    }
}
