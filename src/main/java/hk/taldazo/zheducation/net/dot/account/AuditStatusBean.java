/*
 * Holds an audit status code and its reason text; the code's values are not interpreted in this
 * class.
 */
package hk.taldazo.zheducation.net.dot.account;

/**
 * 机构审核状态
 */
public class AuditStatusBean {

    private int status;
    private String reason;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
