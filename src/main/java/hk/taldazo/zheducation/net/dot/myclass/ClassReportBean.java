/*
 * Holds one score value and the count for it as primitive ints that read 0 when unset; no range is
 * enforced.
 */
package hk.taldazo.zheducation.net.dot.myclass;

/**
 * 班级报告：某项评价的次数
 */
public class ClassReportBean {

    private int score;
    private int total;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
