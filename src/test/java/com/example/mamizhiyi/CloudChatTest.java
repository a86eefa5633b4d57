/*
 * Robolectric tests drive MainActivity's cloud tab, the cloud-service open and edit screen, the
 * cloud order list, the order chat and audio-call flows, and live-room custom messages inside a
 * chat. Before each test a StubServer is obtained and the nanny is signed in. Tests seed and read
 * that server's state (nanny fields, tables, error pages, canned answers, served counts) to set up
 * cases and check outcomes, and use Jobs.waitFor for asynchronous UI work. The helpers at the end
 * find the cloud tab's view, lay out the order list to find a row by order number, take the next
 * started intent of a given class, build an activity from it, and collect or click view texts
 * recursively. Several tests end by requiring Jobs.crashes() to be empty, so error replies must
 * not throw.
 */
package com.example.mamizhiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mamizhiyi.chat.ChatActivity;
import com.example.mamizhiyi.chat.FriendProfileActivity;
import com.example.mamizhiyi.chat.LiveRoomAnchorActivity;
import com.example.mamizhiyi.chat.LiveRoomAudienceActivity;
import com.example.mamizhiyi.chat.UserInfo;
import com.example.mamizhiyi.fragment.YYSFragment;
import com.example.mamizhiyi.model.GenerateTestUserSig;
import com.example.mamizhiyi.server.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.ImService;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The cloud tab, its orders' chat and calls, and the live-room message in a chat. */
@RunWith(RobolectricTestRunner.class)
public class CloudChatTest {
    /**
     * Account key of the signed-in nanny; server.nanny(NANNY) reads and writes the record that
     * setUp signs in with.
     */
    private static final String NANNY = "13800000001";
    private StubServer server;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from Jobs.server() with NANNY signed in and
        // then changes that server's records.
        server = Jobs.server();
        Jobs.signIn(server, NANNY);
    }

    /**
     * Covers the full lifecycle. The open panel first shows the requirements text. An empty salary
     * is refused with a toast. A salary of 3000 sets is_cloud to 1 and cloud_price to 3000. The
     * tab then lists six orders. Closing through settings and a confirm dialog sets is_cloud back
     * to 0 and brings back the open panel.
     */
    @Test
    public void opensChangesAndClosesTheCloudService() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View tab = cloudTab(main);
        TextView content = tab.findViewById(R.id.tv_content);
        Jobs.waitFor("requirements", () -> content.getText().toString().startsWith("1. 持有有效健康证"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_open).getVisibility());

        tab.findViewById(R.id.tv_open).performClick();
        // Robolectric records started activities but never runs them, so started() takes the fired
        // intent and build() creates a live instance from it.
        OpenActivity open = build(OpenActivity.class, started(OpenActivity.class));
        TextView tvOpen = open.findViewById(R.id.tv_open);
        Jobs.waitFor("details", () -> "开通".equals(tvOpen.getText().toString()));
        // No price has been entered yet, so this click must be refused by a toast.
        tvOpen.performClick();
        assertEquals("请输入月薪", ShadowToast.getTextOfLatestToast());
        ((EditText) open.findViewById(R.id.et_price)).setText("3000");
        tvOpen.performClick();
        Jobs.waitFor("opened", open::isFinishing);
        assertEquals("1", server.nanny(NANNY).getString("is_cloud"));
        assertEquals("3000", server.nanny(NANNY).getString("cloud_price"));

        // The test relies on this pause and resume making the tab reload, so it sees is_cloud as 1
        // and swaps the open panel for the list.
        main.pause().resume();
        RecyclerView list = tab.findViewById(R.id.rv_list);
        Jobs.waitFor("order list", () -> tab.findViewById(R.id.ll_list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.rl_open).getVisibility());
        // Six is the seeded order count; the row-visibility test adds two more and expects eight.
        assertEquals(6, list.getAdapter().getItemCount());

        tab.findViewById(R.id.ll_settings).performClick();
        OpenActivity edit = build(OpenActivity.class, started(OpenActivity.class));
        EditText price = edit.findViewById(R.id.et_price);
        // Edit mode is ready only once the saved 3000 has been loaded into the field.
        Jobs.waitFor("saved price", () -> "3000".equals(price.getText().toString()));
        edit.findViewById(R.id.tv_close).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.waitFor("closed", edit::isFinishing);
        assertEquals("0", server.nanny(NANNY).getString("is_cloud"));
        main.pause().resume();
        Jobs.waitFor("open panel", () -> tab.findViewById(R.id.rl_open).getVisibility() == View.VISIBLE);
    }

    /**
     * Served counts of 1, 2 and 3 prove the order of requests: first load, load-more against the
     * error page, then a refresh. A wall-clock half second afterwards lets late callbacks record a
     * crash before the final check.
     */
    @Test
    public void cloudOrderListPagesOnPullAndLoadMoreAndSurvivesAnErrorPage() {
        String path = "matron/cloud_order/getlist";
        QYListActivity qy = Robolectric.buildActivity(QYListActivity.class).setup().get();
        Jobs.waitFor("page 1", () -> server.served(path) == 1);
        // Set after page 1 has been served, so only the later requests get error replies.
        server.errorPage(path);
        SmartRefreshLayout refresh = qy.findViewById(R.id.refresh_layout);
        assertTrue(refresh.autoLoadMore());
        // Idling the main looper for three seconds runs the delayed work that autoLoadMore queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Jobs.waitFor("page 2", () -> server.served(path) == 2);
        assertTrue(refresh.autoRefresh());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Jobs.waitFor("page 1 again", () -> server.served(path) == 3);
        // This waits on real time, not on the looper, so background replies can still arrive.
        long end = System.currentTimeMillis() + 500;
        Jobs.waitFor("0.5 s", () -> System.currentTimeMillis() > end);
        assertEquals(List.of(), Jobs.crashes());
    }

    @Test
    public void cloudServiceErrorPagesAreShown() {
        server.errorPage("matron/nanny/details");
        server.errorPage("matron/nanny/translate");
        server.errorPage("matron/nanny/off");
        // isedit=1 opens edit mode, which requests details as soon as the screen is created.
        OpenActivity open = build(OpenActivity.class, new Intent().putExtra("isedit", "1"));
        Jobs.waitForToast("请求失败");
        // Clearing toasts here means the next waitForToast can only match a toast raised by the
        // next action.
        ShadowToast.reset();
        ((EditText) open.findViewById(R.id.et_price)).setText("3000");
        open.findViewById(R.id.tv_open).performClick();
        Jobs.waitForToast("请求失败");
        ShadowToast.reset();
        open.findViewById(R.id.tv_close).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.waitForToast("请求失败");
        assertFalse(open.isFinishing());
        // replies without msg: details without data, opening refused
        server.answer("matron/nanny/details", "{\"code\":200}");
        server.answer("matron/nanny/translate", "{\"code\":500}");
        OpenActivity again = build(OpenActivity.class, new Intent().putExtra("isedit", "1"));
        // The count is 2 because the first screen already requested details once.
        Jobs.waitFor("details", () -> server.served("matron/nanny/details") == 2);
        ShadowToast.reset();
        ((EditText) again.findViewById(R.id.et_price)).setText("3000");
        again.findViewById(R.id.tv_open).performClick();
        Jobs.waitForToast("请求失败");
        assertEquals(List.of(), Jobs.crashes());
    }

    @Test
    public void scrolledCloudOrderRowsShowChatOnlyInServiceAndReviewOnlyForStatusFour() {
        // Two added orders bring the list to eight. Each row's order-number text is mapped to its
        // service_status. Every row bound while scrolling must show the chat block only for status
        // 2 and the review block only for status 4.
        server.nanny(NANNY).put("is_cloud", "1");
        server.addCloudOrder(NANNY, "2", 1);
        server.addCloudOrder(NANNY, "2", 2);
        Map<String, String> status = new HashMap<>();
        for (com.alibaba.fastjson.JSONObject o : server.table("cloud_orders")) {
            status.put("订单编号：" + o.getString("nanny_order_sn"), o.getString("service_status"));
        }
        RecyclerView list = cloudTab(Robolectric.buildActivity(MainActivity.class).setup()).findViewById(R.id.rv_list);
        Jobs.waitFor("eight orders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        // Twenty steps of 250 px down (5000 px) then twenty back up, so rows are recycled and
        // rebound with other orders.
        for (int step = 0; step < 40; step++) {
            // A manual measure and layout at 1080 by 900 decides which rows are bound at the
            // current scroll offset.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 900);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                String state = status.get(((TextView) row.findViewById(R.id.tv_address)).getText().toString());
                // The status is the assertion message, so a failure names the status whose row was
                // wrong.
                assertEquals(state, "2".equals(state) ? View.VISIBLE : View.GONE, row.findViewById(R.id.ll_chat).getVisibility());
                assertEquals(state, "4".equals(state) ? View.VISIBLE : View.GONE, row.findViewById(R.id.ll_pj).getVisibility());
            }
            list.scrollBy(0, step < 20 ? 250 : -250);
        }
    }

    @Test
    public void signsInToImAndChatsWithTheEmployerOfAnOrderInService() {
        server.nanny(NANNY).put("is_cloud", "1");
        ImService im = ImService.getInstance();
        im.sendTextMessage("user_1", "nanny_1", "宝宝今天吐奶了");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View tab = cloudTab(main);
        Jobs.waitFor("IM sign-in", () -> "nanny_1".equals(im.getLoginUser()));
        assertEquals("nanny_1", UserInfo.getInstance().getUserId());

        row(tab, "YO202602010002").findViewById(R.id.ll_wz).performClick();
        Intent intent = started(ChatActivity.class);
        assertEquals("user_1", ((ChatInfo) intent.getSerializableExtra("chatInfo")).getId());
        assertTrue(im.isFriend("nanny_1", "user_1"));
        ChatActivity chat = build(ChatActivity.class, intent);
        assertEquals("user_1", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        ChatLayout layout = chat.findViewById(R.id.chat_layout);
        assertTrue(texts(layout.getMessageList()).contains("宝宝今天吐奶了"));
        layout.getInputView().setText("喂奶后竖抱拍嗝十分钟");
        layout.getSendButton().performClick();
        // Exactly two items: the earlier incoming message and the sent reply.
        assertEquals(2, layout.getMessageList().getChildCount());
        assertTrue(texts(layout.getMessageList()).contains("喂奶后竖抱拍嗝十分钟"));
        List<MessageInfo> kept = im.getC2CMessages("nanny_1", "user_1");
        assertEquals("喂奶后竖抱拍嗝十分钟", kept.get(kept.size() - 1).getText());

        // the employer's avatar opens her profile; deleting the friend ends the friendship
        ((ViewGroup) layout.getMessageList().getChildAt(0)).getChildAt(0).performClick();
        FriendProfileActivity profile = build(FriendProfileActivity.class, started(FriendProfileActivity.class));
        clickText(profile.getWindow().getDecorView(), "删除好友");
        started(MainActivity.class);
        assertFalse(im.isFriend("nanny_1", "user_1"));
    }

    @Test
    public void chatStepsMeetingAnErrorPageKeepTheAppAlive() throws Exception {
        server.nanny(NANNY).put("is_cloud", "1");
        View tab = cloudTab(Robolectric.buildActivity(MainActivity.class).setup());
        // Last step first: each round puts one more step of the chain behind an error page.
        String[] steps = {"matron/im/onLineStatus", "matron/im/friendsAdd", "matron/im/check"};
        for (String step : steps) {
            server.errorPage(step);
            // Counting served requests before the click lets the wait pick out this round's
            // request from earlier ones.
            int before = server.served(step);
            row(tab, "YO202602010002").findViewById(R.id.ll_wz).performClick();
            Jobs.waitFor(step, () -> server.served(step) > before);
            // Gives background replies time to reach the main looper, which idle() then drains
            // before the crash check.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(step, List.of(), Jobs.crashes());
        }
    }

    @Test
    public void audioCallToAnOfflineEmployerAsksFirstAndEndsOnHangUp() {
        server.nanny(NANNY).put("is_cloud", "1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View tab = cloudTab(main);
        Jobs.waitFor("IM sign-in", () -> ImService.getInstance().getLoginUser() != null);

        row(tab, "YO202602010003").findViewById(R.id.ll_audio).performClick();
        Jobs.waitFor("offline question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前用户已离线，是否继续去沟通？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = started(com.example.mamizhiyi.view.LoginActivity.class);
        assertEquals(1, login.getIntExtra("TYPE", 0));
        build(com.example.mamizhiyi.view.LoginActivity.class, login);

        TRTCAudioCallActivity call = build(TRTCAudioCallActivity.class, started(TRTCAudioCallActivity.class));
        assertEquals("user_2", ((TextView) call.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("语音通话", ((TextView) call.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("正在呼叫，等待对方接听…", ((TextView) call.findViewById(R.id.tv_state)).getText().toString());
        call.findViewById(R.id.tv_hangup).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void liveRoomMessageShowsTheAnchorAndOpensTheRoom() {
        ImService im = ImService.getInstance();
        // The test requires login to return 0 before it sends any custom messages.
        assertEquals(0, im.login(0, "nanny_1", GenerateTestUserSig.genTestUserSig("nanny_1")));
        // The audience screen must take its title from this row with id 1002.
        server.table("rooms").add(new com.alibaba.fastjson.JSONObject().fluentPut("id", 1002).fluentPut("title", "月子餐直播"));
        // Room 1002, hosted by user_1, has roomStatus 1 and must show as live. Room 1001, hosted
        // by the signed-in nanny_1, has roomStatus 0 and must show as ended and open the anchor
        // screen.
        im.sendCustomMessage("user_1", "nanny_1", "{\"businessID\":\"group_live\",\"roomId\":1002,\"roomName\":\"月子餐直播\","
                + "\"anchorId\":\"user_1\",\"anchorName\":\"王女士\",\"roomStatus\":1}");
        im.sendCustomMessage("user_1", "nanny_1", "{\"businessID\":\"group_live\",\"roomId\":1001,\"roomName\":\"新生儿护理直播课\","
                + "\"anchorId\":\"nanny_1\",\"anchorName\":\"张阿姨\",\"roomStatus\":0}");
        ChatInfo info = new ChatInfo();
        info.setType(1);
        info.setId("user_1");
        // The chat is built directly from a ChatInfo for user_1, not reached through the cloud
        // tab.
        ChatActivity chat = build(ChatActivity.class, new Intent().putExtra("chatInfo", info));
        ViewGroup messages = ((ChatLayout) chat.findViewById(R.id.chat_layout)).getMessageList();
        View other = messages.getChildAt(0);
        View own = messages.getChildAt(1);
        assertEquals("王女士的直播", ((TextView) other.findViewById(R.id.msg_tv_live_name)).getText().toString());
        assertEquals("直播中", ((TextView) other.findViewById(R.id.msg_tv_live_status)).getText().toString());
        assertEquals("直播已结束", ((TextView) own.findViewById(R.id.msg_tv_live_status)).getText().toString());

        ((View) other.findViewById(R.id.msg_tv_live_name).getParent()).performClick();
        Intent audience = started(LiveRoomAudienceActivity.class);
        // The audience screen receives group_id as an int, while the anchor screen below receives
        // it as a string.
        assertEquals(1002, audience.getIntExtra("group_id", 0));
        LiveRoomAudienceActivity room = build(LiveRoomAudienceActivity.class, audience);
        assertEquals("月子餐直播", ((TextView) room.findViewById(R.id.tv_room_title)).getText().toString());
        assertEquals("主播：王女士", ((TextView) room.findViewById(R.id.tv_anchor)).getText().toString());

        ((View) own.findViewById(R.id.msg_tv_live_name).getParent()).performClick();
        assertEquals("1001", started(LiveRoomAnchorActivity.class).getStringExtra("group_id"));
    }

    /** Shows MainActivity's cloud tab and returns its view. */
    private static View cloudTab(ActivityController<MainActivity> main) {
        // Clicking the tab button shows YYSFragment. The loop then picks it from the fragment
        // manager and fails if it is absent.
        main.get().findViewById(R.id.tv_yys).performClick();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof YYSFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no cloud tab");
    }

    /** The cloud-order row with this order number, once the list shows it. */
    private static View row(View tab, String orderSn) {
        RecyclerView list = tab.findViewById(R.id.rv_list);
        View[] found = new View[1];
        Jobs.waitFor("order " + orderSn, () -> {
            // Each poll lays the list out 20000 px tall, so every row that fits is bound and rows
            // that arrive later are still found. If several children match, the last one wins.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(orderSn)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the app to start this activity (from an activity or the application) and returns its intent. */
    private static Intent started(Class<?> cls) {
        Intent[] next = new Intent[1];
        Jobs.waitFor("start of " + cls.getSimpleName(), () -> {
            // getNextStartedActivity removes one intent per poll, so starts of other classes are
            // dropped while waiting.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component are skipped.
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    private static <T extends android.app.Activity> T build(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the views are laid out
        // when the activity is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** All texts under the view, joined. */
    private static String texts(View v) {
        if (v instanceof TextView) {
            // Each TextView adds its text plus a newline and ends the descent. A group holding
            // TextViews a and b yields "a\nb\n", so contains() can match a whole text or part of
            // one.
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static boolean clickText(View v, String text) {
        // Searches depth-first for a TextView whose full text equals the argument. If its
        // performClick returns false, the search goes on to later views.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
