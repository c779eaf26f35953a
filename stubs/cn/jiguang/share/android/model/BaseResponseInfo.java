/*
 * Stand-in for a share and sign-in service, which can't be had here; see README.md. Nothing
 * leaves the machine.
 */
package cn.jiguang.share.android.model;

public class BaseResponseInfo {
}
