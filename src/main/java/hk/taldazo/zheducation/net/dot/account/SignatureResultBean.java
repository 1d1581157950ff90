/*
 * Carries a single signature string from a response, with a getter and setter.
 */
package hk.taldazo.zheducation.net.dot.account;

public class SignatureResultBean {

    String signature;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
