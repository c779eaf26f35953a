/*
 * Tests the share and login modules. Each share call is checked by the code it resolves with and
 * by the line logged under the JShare tag, which shared joins into one string. QQ and WeChat
 * sign-in run one shared sequence that differs only in the codes each service reports.
 */
package com.RenmeRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Promise;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

/** Shares through the share service, QQ and WeChat sign-in. */
public class ShareAndLoginModuleTest extends HostTestBase {

    /**
     * Joins every message logged under JShare, one per line, so an assertion can search it and
     * show it as the failure message.
     */
    private static String shared() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JShare")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    @Test
    public void shareTextReachesThePlatform() {
        Result result = new Result();
        share.shareText("hello pen", 2, promise(result));
        // Code 5 means finished, and type 2 is logged as the Wechat target with the shared text.
        assertEquals(5, result.code());
        assertTrue(shared(), shared().contains("share to Wechat: type=1 title=null text=hello pen"));
    }

    @Test
    public void shareImagePathReachesThePlatform() throws Exception {
        File image = new File(app.getFilesDir(), "page.jpg");
        // The file must exist at the path passed; its content is not checked.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        Result result = new Result();
        share.shareImagePath(image.getPath(), 1, promise(result));
        assertEquals(5, result.code());
        assertTrue(shared(), shared().contains("share to QQ: type=2 title=null text=null imagePath=" + image.getPath()));
    }

    @Test
    public void shareWebPageFinishesOrGivesTheErrorText() {
        Result result = new Result();
        share.shareWebPage("Title", "text", "https://example.org/page", null, 1, promise(result));
        assertEquals(5, result.code());
        Result missing = new Result();
        share.shareWebPage("Title", "text", "", null, 1, promise(missing));
        // An empty url still resolves, and the map's code field holds the error text.
        assertEquals("share needs the url", missing.map().getString("code"));
    }

    /** Signs in with login, checks the codes, signs out with logout. */
    private void checkSignInAndOut(Consumer<Promise> signIn, Runnable signOut, Consumer<Promise> isSignedIn,
                                   Consumer<Promise> userInfo, int loginCode, int infoCode, int infoErrorCode) {
        // One Result is reused, so each check reads what the latest call left there. The sequence:
        // signed out (false), sign in gives loginCode, signed in (true), user info gives infoCode
        // with a 32-character userCode, sign out, signed out again, then user info gives
        // infoErrorCode.
        Result result = new Result();
        isSignedIn.accept(promise(result));
        assertEquals(false, result.value);
        signIn.accept(promise(result));
        assertEquals(loginCode, result.code());
        isSignedIn.accept(promise(result));
        assertEquals(true, result.value);
        userInfo.accept(promise(result));
        assertEquals(infoCode, result.code());
        assertEquals(32, result.map().getString("userCode").length());
        signOut.run();
        isSignedIn.accept(promise(result));
        assertEquals(false, result.value);
        userInfo.accept(promise(result));
        assertEquals(infoErrorCode, result.code());
    }

    @Test
    public void qqSignInStateUserInfoAndSignOut() {
        // QQ reports 6 for sign-in, 8 for user info and 9 for user info after sign-out.
        checkSignInAndOut(login::QQLogin, login::QQLoginOut, login::QQIsLogin, login::getQQLoginUserInfo, 6, 8, 9);
    }

    @Test
    public void weChatSignInStateUserInfoAndSignOut() {
        // WeChat uses the same sequence with codes 10, 12 and 13.
        checkSignInAndOut(login::WeChatLogin, login::WeChatLoginOut, login::WeChatIsLogin, login::getWeChatLoginUserInfo,
                10, 12, 13);
    }
}
