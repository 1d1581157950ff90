// Stand-in for JiGuang's share SDK, cn.jiguang.share.wechat.Wechat: the WeChat chat platform's name.
package cn.jiguang.share.wechat;

public class Wechat {
    public static final String Name = "Wechat";
}
