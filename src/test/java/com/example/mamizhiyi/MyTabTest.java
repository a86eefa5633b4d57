/*
 * Exercises the main screen's my tab and the screens it opens against the stub server: profile
 * figures, phone change, WeChat binding, withdrawals, settlements, about-us pages, feedback with
 * pictures, logout and opened notifications. setUp resets the server, signs in one nanny, builds
 * MainActivity and switches to the tab, waiting until the profile name has loaded, so every test
 * starts on a filled tab. open clicks a tab row and next builds whatever activity that click
 * started. Tests check what the screens show and what the server tables hold; several also require
 * that no background thread threw.
 */
package com.example.mamizhiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.Utils;
import com.example.mamizhiyi.server.StubServer;
import com.example.mamizhiyi.wxapi.WXEntryActivity;
import com.lcw.library.imagepicker.ImagePickerActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The "my" tab of the main screen and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    /**
     * Mobile of the signed-in nanny; the phone change test expects the server to hold her with id
     * 1.
     */
    private static final String ME = "13800000001";
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = Jobs.server();
        Jobs.signIn(server, ME);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_my).performClick();
        // The tab is ready once the profile request has answered and the name is on screen.
        Jobs.waitFor("profile", () -> texts(main).contains("张阿姨"));
    }

    @Test
    public void profileHeaderShowsNameAndFigures() {
        assertEquals("张阿姨", text(main, R.id.tv_name));
        // Visits, contracts, talent courses and score all come from the server's profile answer.
        assertEquals("12", text(main, R.id.tv_visit_num));
        assertEquals("7", text(main, R.id.tv_contract));
        assertEquals("0", text(main, R.id.tv_talent));
        assertEquals("5", text(main, R.id.tv_score));
    }

    @Test
    public void changePhoneWithBothCodes() {
        Activity page = open(R.id.rl_bindphone);
        Jobs.waitFor("current phone", () -> ME.equals(text(page, R.id.et_phone)));
        page.findViewById(R.id.tv_send).performClick();
        // lastCode returns the code the server issued for that number; waiting for it means the
        // send request has been handled.
        Jobs.waitFor("old code", () -> server.lastCode(ME) != null);
        type(page, R.id.et_code, server.lastCode(ME));
        type(page, R.id.et_phone2, "13800000009");
        page.findViewById(R.id.tv_send2).performClick();
        Jobs.waitFor("new code", () -> server.lastCode("13800000009") != null);
        type(page, R.id.et_code2, server.lastCode("13800000009"));
        page.findViewById(R.id.tv_bind).performClick();
        Jobs.waitForToast("修改成功");
        assertTrue(page.isFinishing());
        // After the change the same nanny, id 1, is found under the new number and the old number
        // finds nobody.
        assertEquals(1, server.nanny("13800000009").getIntValue("id"));
        assertNull(server.nanny(ME));
    }

    @Test
    public void changePhoneErrorPageShowsAFailure() {
        // The error page is set before the screen opens, so the update request fails while the
        // rest of the screen works.
        server.errorPage("matron/profile/updateMobile");
        Activity page = open(R.id.rl_bindphone);
        type(page, R.id.et_phone2, "13800000009");
        type(page, R.id.et_code2, "123456");
        page.findViewById(R.id.tv_bind).performClick();
        Jobs.waitForToast("请求失败");
        // A failed change must leave the screen open so the user can try again.
        assertFalse(page.isFinishing());
        assertEquals(List.of(), Jobs.crashes());
    }

    @Test
    public void bindAnotherWeChat() {
        main.findViewById(R.id.rl_wechatbind).performClick();
        // The bind screen is built from the intent the tab row started.
        ActivityController<BindWeChatActivity> bind =
                Robolectric.buildActivity(BindWeChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Jobs.waitFor("binding", () -> "已绑定微信：张阿姨".equals(text(bind.get(), R.id.tv_wechat)));
        bind.get().findViewById(R.id.tv_bind).performClick();
        // Tapping bind records in the static flag that a binding was requested before the WeChat
        // answer arrives.
        assertEquals("1", BindWeChatActivity.isBindWechat);
        // WeChat hands its sign-in answer to the entry activity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx2";
        // onResp is called directly on the entry activity with the code WeChat would return.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        Jobs.waitForToast("绑定成功");
        // Only the WeChat user made from code wx2 is linked to nanny 1; every other row must hold
        // 0, so the earlier binding is released.
        for (JSONObject w : server.table("wechat_users")) {
            assertEquals(w.getString("openid").equals("openid_wx2") ? 1 : 0, w.getIntValue("nanny_id"));
        }
        // Resuming makes the screen read the binding again and show the new WeChat user's name.
        bind.pause().resume();
        Jobs.waitFor("new binding", () -> "已绑定微信：微信用户_wx2".equals(text(bind.get(), R.id.tv_wechat)));
        BindWeChatActivity.isBindWechat = "0";   // the static outlives this test in the shared sandbox
    }

    @Test
    public void withdrawPartOfTheBalance() {
        Activity cash = open(R.id.rl_tx);
        // Both the balance and an earlier withdrawal of 500.00 in the history must be shown before
        // withdrawing.
        Jobs.waitFor("balance and history", () -> "1000.00".equals(text(cash, R.id.tv_balance)) && texts(cash).contains("¥ 500.00"));
        type(cash, R.id.et_price, "300");
        cash.findViewById(R.id.tv_apply).performClick();
        // Withdrawing 300 from 1000.00 leaves 700.00, and the history gains a 300.00 entry; the
        // server's balance must agree.
        Jobs.waitFor("new balance", () -> "700.00".equals(text(cash, R.id.tv_balance)) && texts(cash).contains("¥ 300.00"));
        assertEquals("700.00", server.nanny(ME).getString("balance_price"));
    }

    @Test
    public void settlementsList() {
        Activity js = open(R.id.rl_jsjl);
        Jobs.waitFor("settlements", () -> texts(js).containsAll(List.of("金额：10800.00", "金额：13800.00", "金额：11800.00")));
    }

    @Test
    public void aboutUsListAndDetail() {
        Activity about = open(R.id.rl_about);
        Jobs.waitFor("entries", () -> texts(about).containsAll(List.of("公司简介", "服务协议", "隐私政策")));
        View row = find(about.getWindow().getDecorView(), "服务协议");
        ((View) row.getParent()).performClick();
        Activity detail = next(about);
        assertEquals("服务协议", text(detail, R.id.tv_title));
        Jobs.waitFor("content", () -> text(detail, R.id.tv_content).startsWith("月嫂在平台接单"));
    }

    @Test
    public void feedbackWithTwoPictures() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The same bytes go into two files, so the picker lists two pictures.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        Files.write(new File(dir, "a.png").toPath(), png);
        Files.write(new File(dir, "b.png").toPath(), png);
        Activity fk = open(R.id.rl_yjfk);
        fk.findViewById(R.id.rb_two).performClick();
        type(fk, R.id.et_yjdetail, "接单列表有时候刷新很慢，希望改进一下");
        fk.findViewById(R.id.iv_selpic).performClick();
        Intent pick = shadowOf(fk).getNextStartedActivityForResult().intent;
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        ViewGroup grid = picker.findViewById(R.id.imagepicker_list);
        Jobs.waitFor("pictures", () -> grid.getChildCount() == 3);   // camera tile and two pictures
        // Children 1 and 2 are the pictures; child 0 is the camera tile.
        grid.getChildAt(1).performClick();
        grid.getChildAt(2).performClick();
        picker.findViewById(R.id.imagepicker_confirm).performClick();
        // The result is returned with the picker's own result code and intent, keyed by the intent
        // that started it.
        shadowOf(fk).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        fk.findViewById(R.id.bt_ok).performClick();
        Jobs.waitForToast("提交成功");
        List<JSONObject> stored = server.table("feedbacks");
        assertEquals(1, stored.size());
        // One stored feedback with two images, and one upload per picture.
        assertEquals(2, stored.get(0).getJSONArray("images").size());
        assertEquals(2, server.table("uploads").size());
    }

    @Test
    public void feedbackWaitsForEveryPictureAndShowsFailures() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Files.write(new File(dir, "b.png").toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        YJFKActivity fk = (YJFKActivity) open(R.id.rl_yjfk);
        fk.findViewById(R.id.rb_two).performClick();
        type(fk, R.id.et_yjdetail, "接单列表有时候刷新很慢，希望改进一下");
        // a.png was picked, then deleted from the device before sending: its upload fails, b.png's succeeds
        fk.onActivityResult(1000, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems",
                new java.util.ArrayList<>(List.of(new File(dir, "a-deleted.png").getPath(), new File(dir, "b.png").getPath()))));
        fk.findViewById(R.id.bt_ok).performClick();
        Jobs.waitForToast("请求失败");
        Jobs.waitFor("b.png stored", () -> server.table("uploads").size() == 1);
        // Waiting 2.5 s passes the submit timer; the feedback endpoint must still never have been
        // called, so one failed picture stops the whole submission.
        long end = System.currentTimeMillis() + 2500;   // past the submit timer's delay
        Jobs.waitFor("2.5 s", () -> System.currentTimeMillis() > end);
        assertEquals(0, server.served("matron/Feedback/feedback"));

        // Second part: a feedback without pictures, first against an error page, then against a
        // refusal.
        server.errorPage("matron/Feedback/feedback");
        YJFKActivity plain = Robolectric.buildActivity(YJFKActivity.class).setup().get();
        plain.findViewById(R.id.rb_one).performClick();
        type(plain, R.id.et_yjdetail, "接单列表有时候刷新很慢，希望改进一下");
        // Clears the earlier toast, which has the same text, so the wait sees only this attempt's
        // toast.
        ShadowToast.reset();
        plain.findViewById(R.id.bt_ok).performClick();
        Jobs.waitForToast("请求失败");
        // A code 500 reply without a message must fall back to the same generic toast.
        server.answer("matron/Feedback/feedback", "{\"code\":500}");   // a refusal without msg
        ShadowToast.reset();
        plain.findViewById(R.id.bt_ok).performClick();
        Jobs.waitForToast("请求失败");
        assertFalse(plain.isFinishing());
        assertTrue(server.table("feedbacks").isEmpty());
        assertEquals(List.of(), Jobs.crashes());
    }

    @Test
    public void miniProgramWithoutWeChat() {
        main.findViewById(R.id.rl_info).performClick();
        // No WeChat app is installed in the sandbox, so the mini program entry only shows this
        // toast.
        Jobs.waitForToast("微信未安装");
    }

    @Test
    public void logoutLandsOnLogin() {
        main.findViewById(R.id.bt_back).performClick();
        // Confirms the logout dialog with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.waitFor("main closed", main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logging out clears the whole saveInfo preferences file, token included.
        assertTrue(main.getSharedPreferences("saveInfo", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void logoutThenLeavingTheScreenAtOnceStillLandsOnLogin() {
        // A second main screen logs out and is destroyed right after sign-out; it must still start
        // the login screen without an uncaught exception.
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        other.get().findViewById(R.id.bt_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Preferences are shared across the app, so reading them through main sees the sign-out
        // done by the other screen.
        Jobs.waitFor("signed out", () -> main.getSharedPreferences("saveInfo", Context.MODE_PRIVATE).getAll().isEmpty());
        other.pause().stop().destroy();
        Jobs.waitFor("login or a crash", () -> other.get().isFinishing() || !Jobs.crashes().isEmpty());
        assertEquals(List.of(), Jobs.crashes());
        assertEquals(LoginActivity.class.getName(), shadowOf(other.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openedNotificationShowsMainScreen() {
        Intent started = null;
        // utilcode keeps the first test's application in a static (its provider inits it once per process):
        // hand it this test's, so ActivityUtils starts from here.
        Utils.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();   // the tab's permission request
        // Two notification payloads, one with an order id and one with a type; each must start the
        // main screen.
        for (String extra : new String[] {"{\"orderid\":\"1\"}", "{\"type\":\"2\"}"}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                    .setPackage(main.getPackageName()).putExtra("cn.jpush.android.EXTRA", extra));
            // A condition that already holds makes waitFor idle the main looper once, which
            // delivers the broadcast to its receiver.
            Jobs.waitFor("receiver", () -> true);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        }
        // The screen built from the last started intent must show all four tabs.
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertTrue(texts(shown).containsAll(List.of("订单", "云月嫂", "消息", "我的")));
    }

    @Test
    public void refusedInputsSendNothing() {
        Activity cash = open(R.id.rl_tx);
        Jobs.waitFor("balance", () -> "1000.00".equals(text(cash, R.id.tv_balance)));
        // 1000.01 is one cent over the 1000.00 balance and must be refused, as must an empty
        // amount; neither may add a withdrawal row or change the balance.
        type(cash, R.id.et_price, "1000.01");
        cash.findViewById(R.id.tv_apply).performClick();
        Jobs.waitForToast("提现金额不能大于可提现余额");
        type(cash, R.id.et_price, "");
        cash.findViewById(R.id.tv_apply).performClick();
        Jobs.waitForToast("请输入提现金额");
        assertEquals(1, server.table("withdrawals").size());
        assertEquals("1000.00", server.nanny(ME).getString("balance_price"));

        Activity fk = Robolectric.buildActivity(YJFKActivity.class).setup().get();
        fk.findViewById(R.id.rb_one).performClick();
        // This text has five characters, below the fifteen the screen requires, so nothing is
        // sent.
        type(fk, R.id.et_yjdetail, "太慢了太慢");
        fk.findViewById(R.id.bt_ok).performClick();
        Jobs.waitForToast("问题意见不可少于15字");
        assertTrue(server.table("feedbacks").isEmpty());

        Activity page = Robolectric.buildActivity(BindPhonePageActivity.class).setup().get();
        // With both phone fields and both code fields empty the bind is refused and the stored
        // mobile stays the same.
        page.findViewById(R.id.tv_bind).performClick();
        Jobs.waitForToast("手机号和验证码不可为空");
        assertEquals(ME, server.nanny(ME).getString("nanny_mobile"));
    }

    // ---------------------------------------------------------------- helpers

    /** Clicks a row of the tab and starts the screen it asks for. */
    private Activity open(int row) {
        main.findViewById(row).performClick();
        return next(main);
    }

    private static Activity next(Activity from) {
        // Takes the next intent the activity started and builds an activity of the class its
        // component names.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Every text shown in the activity, list rows included. */
    private static List<String> texts(Activity a) {
        // Includes every text view in the window, empty ones too, in depth-first order.
        List<String> out = new java.util.ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static View find(View v, String text) {
        // Returns the first text view whose text equals the given string, searching depth-first,
        // or null if none matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
