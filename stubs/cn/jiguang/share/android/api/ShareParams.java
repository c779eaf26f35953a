/*
 * Stand-in for a share and sign-in service, which can't be had here; see README.md. Nothing
 * leaves the machine.
 */
package cn.jiguang.share.android.api;

/** What to share: type 1 text, 2 a local image, 3 a web page. */
public class ShareParams {
    int shareType;
    String text;
    String title;
    String imagePath;
    String url;

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
