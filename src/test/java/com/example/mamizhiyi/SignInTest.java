/*
 * Drives the sign-in screens under Robolectric against a StubServer that each test resets to its
 * seed. Every test builds an activity, types into its fields and clicks its views; OkHttp answers
 * on its own threads, so results are collected with Jobs.waitFor, which idles the main looper
 * until a toast or a started activity appears. The private helpers send a code and sign in, take
 * the next started screen, read the stored token, build WeChat auth replies, register a WeChat
 * package the OpenSDK accepts, and paint NV21 camera frames holding a QR code. Tests that hit
 * error pages also check that no app thread threw.
 */
package com.example.mamizhiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.mamizhiyi.server.StubServer;
import com.example.mamizhiyi.wxapi.WXEntryActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Phone and WeChat sign-in, phone binding, the agent QR scan and where a signed-in nanny lands. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class SignInTest {
    /**
     * The server already holds a nanny for APPROVED, since the routing test writes its
     * examine_status before signing in; the first test checks that NEW's nanny ends with agent id
     * 0 once it has signed in.
     */
    private static final String APPROVED = "13800000001", NEW = "13900000009";
    private StubServer server;

    @Before
    public void setUp() {
        // This must run before any activity is built: it gives the server its seed back, clears
        // the crash list, and on first use it also fixes the URLs that the app's Constants read.
        server = Jobs.server();
    }

    @Test
    public void newNumberSignsInWithThePrintedCodeAndIsSentToScanning() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = signIn(login, NEW);
        assertEquals(ScanCodeActivity.class.getName(), next.getComponent().getClassName());
        // After a send, tv_send stays unclickable while its countdown runs.
        assertFalse(login.findViewById(R.id.tv_send).isClickable()); // countdown running
        assertTrue(login.isFinishing());
        assertFalse(token().isEmpty());
        assertEquals(0, server.nanny(NEW).getIntValue("nanny_agent_id"));
    }

    @Test
    public void signedInNannyIsRoutedByReviewStatus() {
        // Indexed by examine_status 0 to 3. substring(1) drops the leading dot of the short class
        // name, so ".MainActivity" becomes "MainActivity".
        String[] screens = {"UpSuccessActivity", "MainActivity", "NoSHActivity", "SQRZActivity"};
        Intent refused = null;
        for (int status = 0; status < 4; status++) {
            server.nanny(APPROVED).put("examine_status", status);
            Intent next = signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), APPROVED);
            assertEquals(screens[status], next.getComponent().getShortClassName().substring(1));
            // The refused intent is kept so that NoSHActivity starts with the same extras,
            // including the agent in "codes".
            if (status == 2) refused = next;
            if (status == 3) assertEquals("1", next.getStringExtra("codes"));
        }
        // refused: apply again with the same agent
        NoSHActivity nosh = Robolectric.buildActivity(NoSHActivity.class, refused).setup().get();
        nosh.findViewById(R.id.tv_again).performClick();
        Intent again = shadowOf(nosh).getNextStartedActivity();
        assertEquals(SQRZActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("1", again.getStringExtra("codes"));
    }

    @Test
    public void badInputIsRefusedAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("手机号和验证码不可为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "1380000");
        login.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCode("1380000"));

        type(login, R.id.et_phone, APPROVED);
        login.findViewById(R.id.tv_send).performClick();
        Jobs.waitForToast("发送成功");
        // Adding a digit makes the typed code one character longer than the printed one, so it can
        // never match.
        type(login, R.id.et_code, server.lastCode(APPROVED) + "1");
        login.findViewById(R.id.tv_login).performClick();
        Jobs.waitForToast("验证码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // token() returns "" when nothing is stored.
        assertEquals("", token());
    }

    @Test
    public void weChatSignInOfATiedUserRoutesHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No com.tencent.mm package is installed yet, so the SDK's check fails and the screen only
        // shows a toast.
        login.findViewById(R.id.tv_wx).performClick();
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        installWeChat();
        login.findViewById(R.id.tv_wx).performClick();
        Intent toWeChat = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("_wxapi_sendauth_req_scope"));

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // errCode -2 is the cancel reply. The failure toast shows at once, but the cancel message
        // is set later, so the test waits for it.
        entry.onResp(reply(-2, null)); // the user cancels
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        TextView message = entry.findViewById(R.id.tv_message);
        Jobs.waitFor("cancelled", () -> "已取消本次授权".equals(message.getText().toString()));

        entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // The server answers the code "approved" as a tied user. The app lands on MainActivity,
        // the earlier LoginActivity finishes, and a token is saved.
        entry.onResp(reply(0, "approved"));
        assertEquals(MainActivity.class.getName(), next(entry).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertFalse(token().isEmpty());
    }

    @Test
    public void weChatErrorPagesShowAFailure() {
        server.errorPage("sns/userinfo");
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(reply(0, "approved"));
        Jobs.waitForToast("登陆错误,请重新再试");
        // This resets the server partway through the test, which removes the first error page and
        // clears the crash list, so only the app's own wx_login step fails next.
        server = Jobs.server();
        server.errorPage("matron/auth/wx_login");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(reply(0, "approved"));
        Jobs.waitForToast("请求失败");
        assertTrue(entry.isFinishing());
        // An empty list means nothing went uncaught on OkHttp's threads while the error pages were
        // handled.
        assertEquals(List.of(), Jobs.crashes());
    }

    @Test
    public void newWeChatUserBindsAPhoneAndSignsIn() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(reply(0, "newcomer"));
        Intent bind = next(entry);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // user_id travels as a String extra, so it is parsed to look up the wechat_users row,
        // whose openid is made from the auth code.
        JSONObject weChatUser = server.find("wechat_users", Integer.parseInt(bind.getStringExtra("user_id")));
        assertEquals("openid_newcomer", weChatUser.getString("openid"));

        // BindPhoneActivity reuses LoginActivity's form, so the same signIn helper fills it in and
        // only the URL it posts changes.
        Intent next = signIn(Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get(), NEW);
        assertEquals(ScanCodeActivity.class.getName(), next.getComponent().getClassName());
        // Binding writes the nanny's id into the WeChat user's row.
        assertEquals(server.nanny(NEW).getIntValue("id"), weChatUser.getIntValue("nanny_id"));
    }

    @Test
    public void scannedAgentCodeOpensTheApplicationForThatAgent() throws Exception {
        // A stored token lets ScanCodeActivity's requests be accepted, and the camera permission
        // lets the scanner open its camera.
        Jobs.signIn(server, NEW);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanCodeActivity scanCode = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        TextView phone = scanCode.findViewById(R.id.tv_phone);
        Jobs.waitFor("head-office phone", () -> "400-800-1234".equals(phone.getText().toString()));
        scanCode.findViewById(R.id.tv_go).performClick();
        Intent toScanner = shadowOf(scanCode).getNextStartedActivity();

        ScanActicity scanner = Robolectric.buildActivity(ScanActicity.class, toScanner).setup().get();
        // The scanner keeps its Camera in a private field; reflection fetches it so that frames
        // can be fed to its preview callback.
        Field f = ScanActicity.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A blank frame has no code to decode, so the scanner stays open.
        shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
        assertFalse(scanner.isFinishing());
        // A frame that shows the agent URL ends the scanner with result 1001, and the whole URL
        // goes in "codes".
        shadowOf(camera).invokePreviewCallback(frame(server.agentUrl(2), size.width, size.height));
        assertTrue(scanner.isFinishing());
        assertEquals(1001, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(server.agentUrl(2), result.getStringExtra("codes"));

        // Handing the result back makes ScanCodeActivity ask the server about the code, then open
        // SQRZActivity with the agent id "2" it got back.
        shadowOf(scanCode).receiveResult(toScanner, 1001, result);
        Intent next = next(scanCode);
        assertEquals(SQRZActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("codes"));
    }

    @Test
    public void scansOffTheBackendGetNoTokenAndFailuresShowAToast() {
        Jobs.signIn(server, NEW);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        server.errorPage("matron/common/mobile");
        ScanCodeActivity scanCode = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        Jobs.waitForToast("请求失败");
        // the agent's address on another host name of the same machine: no token, so the server refuses it
        scanCode.onActivityResult(1, 1001, new Intent().putExtra("codes", server.agentUrl(2).replace("127.0.0.1", "localhost")));
        Jobs.waitForToast("登录已失效，请重新登录");
        server.errorPage("matron/agent/code");
        for (String code : new String[] {server.agentUrl(2), "not an address"}) {
            // Every failure gives the same text, so the old toast is cleared first; otherwise
            // waitForToast would see the last "请求失败" and pass at once.
            ShadowToast.reset();
            scanCode.onActivityResult(1, 1001, new Intent().putExtra("codes", code));
            Jobs.waitForToast("请求失败");
        }
        assertNull(shadowOf(scanCode).getNextStartedActivity());
        // replies without msg: the phone refused, the code answered without data
        server.answer("matron/common/mobile", "{\"code\":500}");
        // Code 200 with no data block: the screen must still show a toast and start nothing.
        server.answer("matron/agent/code", "{\"code\":200}");
        ShadowToast.reset();
        ScanCodeActivity again = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        Jobs.waitForToast("请求失败");
        ShadowToast.reset();
        again.onActivityResult(1, 1001, new Intent().putExtra("codes", server.agentUrl(2)));
        Jobs.waitForToast("请求失败");
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(List.of(), Jobs.crashes());
    }

    /** Sends a code to the number, types the code the server printed and signs in; returns the screen opened. */
    private Intent signIn(LoginActivity screen, String mobile) {
        type(screen, R.id.et_phone, mobile);
        // Clearing the toasts keeps an earlier "发送成功", for example from the last loop pass in the
        // routing test, from passing the wait before this send is answered.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_send).performClick();
        Jobs.waitForToast("发送成功");
        type(screen, R.id.et_code, server.lastCode(mobile));
        screen.findViewById(R.id.tv_login).performClick();
        return next(screen);
    }

    private static Intent next(Activity a) {
        // A lambda can only write through a final holder. getNextStartedActivity removes the
        // intent it returns, so the one it takes is kept here.
        Intent[] started = new Intent[1];
        Jobs.waitFor("next screen", () -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("saveInfo", Context.MODE_PRIVATE).getString("token", "");
    }

    private static SendAuth.Resp reply(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "login";
        return resp;
    }

    /** A com.tencent.mm package with the signature the OpenSDK checks, so it offers the request to WeChat. */
    private static void installWeChat() throws Exception {
        // The signature is read from the SDK's own constant, so the installed package passes its
        // signature check.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[] {new Signature((String) sig.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x25000000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** An NV21 preview frame, blank or showing a QR code of the text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // An NV21 buffer holds a luma plane of width*height bytes followed by interleaved chroma
        // at half that size; 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 0xEB);
        // 128 is neutral chroma, so the frame carries no colour and only the luma plane draws the
        // code.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        if (text != null) {
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            // The 200x200 code is centred: with a width of 640, left is (640 - 200) / 2 = 220.
            int left = (width - qr.getWidth()) / 2, top = (height - qr.getHeight()) / 2;
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    // Dark modules are written into the luma plane only, at index
                    // row*width+column, against the light 0xEB background.
                    if (qr.get(x, y)) frame[(top + y) * width + left + x] = (byte) 0x10;
                }
            }
        }
        return frame;
    }
}
