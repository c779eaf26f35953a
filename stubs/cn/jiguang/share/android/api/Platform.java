/*
 * Stand-in for a share and sign-in service, which can't be had here; see README.md. Nothing
 * leaves the machine.
 */
package cn.jiguang.share.android.api;

public class Platform {
    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
