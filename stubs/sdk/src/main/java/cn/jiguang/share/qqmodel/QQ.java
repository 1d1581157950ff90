// Stand-in for JiGuang's share SDK, cn.jiguang.share.qqmodel.QQ: the QQ platform's name.
package cn.jiguang.share.qqmodel;

public class QQ {
    public static final String Name = "QQ";
}
