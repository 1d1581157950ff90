package hk.taldazo.zheducation.net.dot.account;

/**
 * Carries a single signature string; nothing here checks its content.
 */
public class SignatureResultBean {

    String signature;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
