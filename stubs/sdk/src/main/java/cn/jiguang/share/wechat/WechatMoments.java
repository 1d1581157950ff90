// Stand-in for JiGuang's share SDK, cn.jiguang.share.wechat.WechatMoments: the WeChat Moments
// platform's name.
package cn.jiguang.share.wechat;

public class WechatMoments {
    public static final String Name = "WechatMoments";
}
