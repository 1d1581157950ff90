/*
 * Maps account request paths to handlers through StubServer.post in register; each handler reads
 * fields from its Req, changes the shared r.state, and rejects bad input by throwing what Req.fail
 * returns. All three logins first check a signature (over the phone number, the token or the user
 * id), then end in login, which finds or creates the user by phone number, stores a new session id
 * for that user and returns the id together with the profile. The choose handlers fill in the
 * result of newRole and put it into state.users only after every required field has passed.
 */
package stub.server;

import hk.taldazo.zheducation.net.dot.account.AuditStatusBean;
import hk.taldazo.zheducation.net.dot.account.LoginResultBean;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the stand-in for the app's server: SMS codes, logins and the choice of a role. The SMS
 * gateway and the one-click-login provider are services not rebuilt: the code is printed on the
 * console, and the one-click token is "stub-token:" + the phone number. Schools start in review;
 * the system property stub.server.approveSchools=true approves them (the operator's part).
 */
final class Accounts {

    private static final Random RANDOM = new Random();

    static void register() {
        StubServer.post("v1/sms/verificationCode", Accounts::verificationCode);
        StubServer.post("v1/user/login", Accounts::smsLogin);
        StubServer.post("v1/user/mobileLogin", Accounts::mobileLogin);
        StubServer.post("v1/user/userIdLogin", Accounts::userIdLogin);
        StubServer.post("v1/user/auditStatus", Accounts::auditStatus);
        StubServer.post("v1/user/chooseSchool", Accounts::chooseSchool);
        StubServer.post("v2/user/chooseTeacher", Accounts::chooseTeacher);
        StubServer.post("v2/user/choosePatriarch", Accounts::choosePatriarch);
    }

    private static Object verificationCode(Req r) {
        String mobile = signedMobile(r, r.str("mobile"));
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.state.smsCodes.put(mobile, code);
        System.out.println("[stub-server] 短信验证码 " + mobile + ": " + code);
        return null;
    }

    private static Object smsLogin(Req r) {
        String mobile = signedMobile(r, r.str("mobile"));
        String code = r.need("verificationCode", "请输入验证码");
        if (!code.equals(r.state.smsCodes.get(mobile))) {
            throw Req.fail("验证码错误");
        }
        r.state.smsCodes.remove(mobile);
        return login(r, mobile);
    }

    private static Object mobileLogin(Req r) {
        String token = r.need("loginToken", "一键登录失败");
        checkSignature(r, token);
        if (!token.startsWith("stub-token:")) {
            throw Req.fail("一键登录失败");
        }
        return login(r, mobile(token.substring("stub-token:".length())));
    }

    /** The app's start logs its saved user in again by id, signed with the id. */
    private static Object userIdLogin(Req r) {
        String userId = r.need("userId", "用户不存在");
        checkSignature(r, userId);
        return login(r, r.state.user(r.integer("userId")).mobile);
    }

    /** Logs in the user of this number, created with no role at the first login. */
    private static LoginResultBean login(Req r, String mobile) {
        State s = r.state;
        State.User u = s.users.values().stream().filter(x -> mobile.equals(x.mobile)).findFirst().orElse(null);
        if (u == null) {
            u = new State.User();
            u.id = s.newId();
            u.mobile = mobile;
            u.name = "用户" + mobile.substring(7);
            s.users.put(u.id, u);
        }
        u.deviceToken = r.str("deviceToken");
        approve(u);
        String session = UUID.randomUUID().toString().replace("-", "");
        s.sessions.put(session, u.id);
        LoginResultBean b = new LoginResultBean();
        b.setUser(Profiles.info(u));
        b.setJSESSIONID(session);
        return b;
    }

    private static Object auditStatus(Req r) {
        State.User u = r.user();
        if (u.type != 1) {
            throw Req.fail("您还没有提交院校申请");
        }
        approve(u);
        AuditStatusBean b = new AuditStatusBean();
        b.setStatus(u.audit);
        b.setReason(u.audit == 3 ? "审核已通过，欢迎使用" : "资料审核中，请耐心等待");
        return b;
    }

    private static Object chooseSchool(Req r) {
        State.User u = newRole(r);
        u.name = r.need("name", "请输入机构名称");
        u.legalName = r.need("legalName", "请输入法人姓名");
        u.idCardNo = r.need("idCardNo", "请输入法人身份证号");
        u.certificate = r.need("certificate", "请上传办学许可证");
        u.logo = r.str("logo");
        Profiles.region(r, u);
        u.type = 1;
        u.audit = 1;
        approve(u);
        r.state.users.put(u.id, u);
        return null;
    }

    private static Object chooseTeacher(Req r) {
        State.User u = newRole(r);
        u.name = r.need("name", "请输入姓名");
        u.logo = r.str("logo");
        Profiles.school(r, u);
        Profiles.subject(r, u);
        Profiles.region(r, u);
        Profiles.gradeClass(r, u);
        u.type = 2;
        r.state.users.put(u.id, u);
        return null;
    }

    private static Object choosePatriarch(Req r) {
        State.User u = newRole(r);
        u.studentName = r.need("studentName", "请输入孩子姓名");
        u.relation = r.integer("relation");
        if (u.relation == null) {
            throw Req.fail("请选择与孩子关系");
        }
        u.logo = r.str("logo");
        Profiles.school(r, u);
        Profiles.region(r, u);
        Profiles.gradeClass(r, u);
        u.name = u.studentName + "的" + Profiles.relationStr(u.relation);
        u.type = 3;
        r.state.users.put(u.id, u);
        return null;
    }

    /** A copy of the caller, who has no role yet. */
    private static State.User newRole(Req r) {
        State.User u = r.user();
        if (u.type != 0) {
            throw Req.fail("您已选择过身份");
        }
        return u.copy();
    }

    private static void approve(State.User u) {
        if (u.type == 1 && u.audit == 1 && Boolean.getBoolean("stub.server.approveSchools")) {
            u.audit = 3;
        }
    }

    private static String signedMobile(Req r, String mobile) {
        checkSignature(r, mobile(mobile));
        return mobile;
    }

    private static String mobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw Req.fail("请输入正确的手机号码");
        }
        return mobile;
    }

    /** signature = MD5(time + "H&*" + what), lower-case hex, as the app computes it. */
    private static void checkSignature(Req r, String what) {
        String time = r.need("time", "签名错误");
        if (!md5(time + "H&*" + what).equalsIgnoreCase(String.valueOf(r.str("signature")))) {
            throw Req.fail("签名错误");
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
