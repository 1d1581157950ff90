/*
 * Holds a login response: the user's profile object and the session id string, each with a plain
 * getter and setter.
 */
package hk.taldazo.zheducation.net.dot.account;

public class LoginResultBean {

    UserInfoBean user;
    String JSESSIONID;

    public String getJSESSIONID() {
        return JSESSIONID;
    }

    public void setJSESSIONID(String JSESSIONID) {
        this.JSESSIONID = JSESSIONID;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }
}
