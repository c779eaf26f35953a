package com.RenmeRen.support.jiguang;

/**
 * The platforms JS can share to or sign in with. Each has the int code JS passes as a share
 * "type" and the name the share service knows it by.
 */
public enum SharePlatform {
    QQ(1, "QQ"),
    WECHAT(2, "Wechat");

    private final int code;
    private final String name;

    SharePlatform(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The platform name for a code from JS, or null when no platform has that code.
     */
    public static String getNameByCode(int code) {
        for (SharePlatform platform : values()) {
            if (platform.code == code) {
                return platform.name;
            }
        }
        return null;
    }
}
