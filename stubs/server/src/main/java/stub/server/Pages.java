/*
 * Serves fixed HTML pages over GET: register maps five paths to handlers that build their markup
 * through page, which wraps a title and body in a UTF-8 document. Agreement ids other than 1 and 4
 * get a 404 page.
 */
package stub.server;

import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in for the app's server: the small HTML pages the app opens in a WebView
 * (agreements, privacy policy, help, about) and the app's download page.
 */
final class Pages {

    static void register() {
        StubServer.get("v1/common/agreement", Pages::agreement);
        StubServer.get("doc/index.html", Pages::privacy);
        StubServer.get("v1/common/helpFeedback", Pages::help);
        StubServer.get("v1/common/aboutUs", Pages::about);
        StubServer.get("v1/share/download", Pages::download);
    }

    /** A page with a title and an HTML body. */
    static StubServer.Raw page(int status, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return new StubServer.Raw(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** id 1 the user registration agreement, 4 the organisation registration agreement. */
    private static Object agreement(Req r) {
        String id = String.valueOf(r.str("id"));
        if (id.equals("1")) {
            return page(200, "用户注册协议", "<p>欢迎注册。请如实填写身份信息，文明发布视频与评论，"
                    + "不得发布违法、侵权或不适合未成年人的内容。</p><p>我们仅为提供服务使用您的手机号码和资料。</p>");
        }
        if (id.equals("4")) {
            return page(200, "机构注册协议", "<p>机构注册须提交真实的机构名称、法人信息与办学许可证，"
                    + "经审核通过后方可发布学校视频、管理班级。</p><p>机构对其发布的内容负责。</p>");
        }
        return page(404, "页面不存在", "<p>没有这份协议。</p>");
    }

    private static Object privacy(Req r) {
        return page(200, "隐私政策", "<p>我们收集您的手机号码、身份资料与位置，用于登录、注册学校与班级和推荐同城内容；"
                + "您发布的视频与图片按您选择的范围公开。</p><p>我们不会向第三方出售您的个人信息。</p>");
    }

    private static Object help(Req r) {
        return page(200, "帮助与反馈", "<p>登录：可使用本机号码一键登录，或使用短信验证码登录。</p>"
                + "<p>发布：登录并选择身份后，点击首页中间的按钮拍摄或选择视频与图片。</p>"
                + "<p>班级：老师可创建班级，家长凭班级号加入。</p><p>如仍有问题，请点击下方“意见反馈”。</p>");
    }

    private static Object about(Req r) {
        return page(200, "关于我们", "<p>一个面向学校、老师与家长的教育短视频平台。</p><p>当前版本："
                + r.state.version.lastVersion + "</p>");
    }

    private static Object download(Req r) {
        return page(200, "下载应用", "<p>" + r.state.version.note + "</p><p><a href=\""
                + r.state.url(r.state.version.apk) + "\">点击下载安装包</a></p>");
    }
}
