/*
 * Stand-in for a share and sign-in service, which can't be had here; see README.md. Nothing
 * leaves the machine.
 */
package cn.jiguang.share.android.model;

public class UserInfo extends BaseResponseInfo {
    private final String openid;
    private final String name;
    private final int gender;
    private final String imageUrl;
    private final String originData;

    public UserInfo(String openid, String name, int gender, String imageUrl, String originData) {
        this.openid = openid;
        this.name = name;
        this.gender = gender;
        this.imageUrl = imageUrl;
        this.originData = originData;
    }

    public String getOpenid() {
        return openid;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOriginData() {
        return originData;
    }
}
