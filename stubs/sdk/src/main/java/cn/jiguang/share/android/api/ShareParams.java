// Stand-in for JiGuang's share SDK, cn.jiguang.share.android.api.ShareParams: keeps what is shared.
package cn.jiguang.share.android.api;

public class ShareParams {
    String title, text, url;
    int shareType;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
