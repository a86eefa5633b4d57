/*
 * Robolectric tests drive the app's main screen and its interview, service order, settings,
 * message and map screens against a StubServer that Jobs.server() builds in setUp. Each test signs
 * a mobile number in through Jobs.signIn, builds an activity, waits for list adapters to reach the
 * counts seeded on the server, then clicks rows and dialog buttons and checks both the server
 * tables and the views. The helpers lay RecyclerViews out at fixed sizes so that rows exist to
 * click, and they scroll lists so that rows are rebound in reused views. They also run the main
 * looper by hand and read the next started Intent so that navigation can be asserted.
 * MainActivity.type is static state that outlives a test, so setUp puts it back before each one.
 */
package com.example.mamizhiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.mamizhiyi.fragment.HomeFragment;
import com.example.mamizhiyi.fragment.XXFragment;
import com.example.mamizhiyi.fragment.YYSFragment;
import com.example.mamizhiyi.server.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.map.geolocation.TencentLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Main screen, interview invitations, service orders, order settings, messages, address map. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * The tests expect this mobile to have saved settings and seeded lists: 8 invitations, 7
     * service orders, 6 cloud orders and 3 pushes.
     */
    private static final String NANNY = "13800000001";
    /**
     * This mobile has no saved order settings, so its main screen hands over to
     * NoSettingsActivity. Its settings row is looked up by nanny_id 2.
     */
    private static final String NEW_NANNY = "13800000002";
    /**
     * Replaced in setUp before each test, so rows added, error pages set and served counts belong
     * to one test.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Jobs.server();
        // A message tap sets this static field to 2, and messageTapMarksReadAndShowsItsOrders
        // asserts that value, so it starts each test at 0.
        MainActivity.type = 0;
    }

    @Test
    public void mainShowsFourTabsAndSendsANannyWithoutSettingsToNoSettings() {
        MainActivity main = main(NANNY);
        // The ids are in the same order as the fragments tabs() returns, so index i names the same
        // tab in both arrays.
        int[] tabs = {R.id.tv_home, R.id.tv_yys, R.id.tv_xx, R.id.tv_my};
        List<Fragment> fragments = tabs(main);
        assertEquals(4, fragments.size());
        // For each tab i, the click plus idle() runs the fragment transaction, and then only
        // fragment i may be visible while the other three are hidden.
        for (int i = 0; i < 4; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            for (int j = 0; j < 4; j++) {
                assertEquals(i != j, fragments.get(j).isHidden());
            }
        }

        // A second screen signed in without settings must finish itself and start
        // NoSettingsActivity, while the first screen stays open.
        MainActivity other = main(NEW_NANNY);
        Jobs.waitFor("main closes", other::isFinishing);
        started(other, NoSettingsActivity.class);
        assertFalse(main.isFinishing());
    }

    @Test
    public void tabListsChangeOnlyOnTheMainThread() throws InterruptedException {
        MainActivity main = main(NANNY);
        List<Fragment> tabs = tabs(main);
        RecyclerView[] lists = {main.findViewById(R.id.rv_order1), main.findViewById(R.id.rv_order2),
                tabs.get(1).getView().findViewById(R.id.rv_list), tabs.get(2).getView().findViewById(R.id.rv_list)};
        // These are the seeded sizes in the order of lists: invitations, service orders, cloud
        // orders and pushes.
        int[] seeded = {8, 7, 6, 3};
        Jobs.waitFor("all lists", () -> count(lists[0]) == 8 && count(lists[1]) == 7 && count(lists[2]) == 6 && count(lists[3]) == 3);
        // One row is added per endpoint, so each refreshed list grows by exactly one: 8 to 9, 7 to
        // 8, 6 to 7 and 3 to 4.
        server.addInterview(NANNY, 1);
        server.addOrder(NANNY, 1, 1);
        server.addCloudOrder(NANNY, "1", 1);
        server.addPush(NANNY, "您有新的派单");
        ((HomeFragment) tabs.get(0)).onRefresh(refresh(tabs.get(0)));
        // Switching to the service order pane between the two home refreshes makes the home tab
        // fetch both the interview list and the order list. Each home path then reaches the two
        // requests that served() waits for.
        main.findViewById(R.id.ll_ord2).performClick();
        ((HomeFragment) tabs.get(0)).onRefresh(refresh(tabs.get(0)));
        ((YYSFragment) tabs.get(1)).onRefresh(refresh(tabs.get(1)));
        ((XXFragment) tabs.get(2)).onRefresh(refresh(tabs.get(2)));
        // The replies come in while the main thread is still busy (not idled): the shown lists stay as they are.
        served(2, "matron/order/interview", "matron/order/orderList", "matron/cloud_order/getlist", "matron/push/getlist");
        // This gives the replies time to arrive while the main looper is not run, so any adapter
        // change made off the main thread would already show in the content lists below.
        Thread.sleep(500);
        for (int i = 0; i < 4; i++) {
            // This reads the adapter's own content field by reflection rather than getItemCount,
            // so the backing list itself must still have its seeded size.
            assertEquals(seeded[i], ((List<?>) ReflectionHelpers.getField(lists[i].getAdapter(), "content")).size());
        }
        // Only after this wait do the updates appear, with one more row in every list.
        Jobs.waitFor("refreshed lists", () -> count(lists[0]) == 9 && count(lists[1]) == 8 && count(lists[2]) == 7 && count(lists[3]) == 4);
    }

    @Test
    public void errorPagesAndRepliesAfterTheMainScreenClosedStopNoTab() throws InterruptedException {
        // These are all eight endpoints the main screen calls at start, and each of them answers
        // with an error page.
        String[] paths = {"matron/order/interview", "matron/order/orderList", "matron/nanny/im", "matron/cloud_order/getlist",
            "matron/common/requirements", "matron/nanny/details", "matron/push/getlist", "matron/profile/index"};
        for (String path : paths) {
            server.errorPage(path);
        }
        main(NANNY);
        served(1, paths);
        // Nine failure toasts are expected, although each of the eight paths was served once.
        Jobs.waitFor("failures shown", () -> ShadowToast.shownToastCount() == 9);
        assertTrue(ShadowToast.showedToast("请求失败"));
        // Jobs recorded no uncaught exception while the error pages were handled.
        assertEquals(List.of(), Jobs.crashes());

        // The server data and sign-in start over before the screen is built again.
        server.reset();
        Jobs.signIn(server, NANNY);
        synchronized (server) {   // the stand-in answers only once the main screen is gone
            // Setup, pause, stop and destroy run in one chain while the server's monitor is held,
            // so every reply reaches a destroyed activity.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // Once all eight paths have been served again, the main looper is run so that the posted
        // callbacks execute, and none of them may throw.
        served(1, paths);
        Thread.sleep(500);
        idle();
        assertEquals(List.of(), Jobs.crashes());
    }

    @Test
    public void interviewsPageAcceptRefuseAndDial() {
        MainActivity main = main(NANNY);
        RecyclerView list = main.findViewById(R.id.rv_order1);
        Jobs.waitFor("seeded invitations", () -> count(list) == 8);
        // The newest invitation comes first, and its date line is formatted with the prefix shown.
        assertEquals("面试时间：2026-03-08 10:00", text(row(list, 0), R.id.tv_date));
        // Five more invitations bring the total to 13, which is more than a ten-row page. A
        // refresh therefore shows 10 rows and a load-more adds the last 3.
        for (int i = 0; i < 5; i++) {
            server.addInterview(NANNY, 4);
        }
        SmartRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        // idleFor advances the main looper's clock by 3 seconds, so delayed callbacks that
        // autoRefresh and autoLoadMore scheduled get to run.
        assertTrue(refresh.autoRefresh());
        idleFor(3);
        Jobs.waitFor("first page", () -> count(list) == 10);
        assertTrue(refresh.autoLoadMore());
        idleFor(3);
        Jobs.waitFor("second page", () -> count(list) == 13);

        // Newest first: invitation 6 (waiting, employer 13900000003) is row 7, invitation 5 row 8.
        row(list, 7).findViewById(R.id.tv_ty).performClick();
        // confirm checks the dialog's message before it presses the positive button.
        confirm("是否确认同意面试？");
        // Accepting sets interview_status to 1 on invitation 6. The list then reloads to its first
        // page, so the count falls from 13 to 10 and the row shows its call view.
        Jobs.waitFor("accepted on server", () -> server.find("interviews", 6).getIntValue("interview_status") == 1);
        Jobs.waitFor("accepted in list", () -> count(list) == 10 && row(list, 7).findViewById(R.id.tv_call).isShown());
        assertEquals("已同意（雇主电话：13900000003）", text(row(list, 7), R.id.tv_call));
        row(list, 8).findViewById(R.id.tv_jj).performClick();
        confirm("是否确认拒绝面试？");
        // Refusing sets invitation 5 to status 2, and its row then shows the refusal text in
        // tv_no.
        Jobs.waitFor("refused on server", () -> server.find("interviews", 5).getIntValue("interview_status") == 2);
        Jobs.waitFor("refused in list", () -> "拒绝面试".equals(text(row(list, 8), R.id.tv_no)));

        // Tapping the call text starts a dial intent for the employer's number. A null class makes
        // started() accept whichever intent comes next.
        row(list, 7).findViewById(R.id.tv_call).performClick();
        Intent dial = started(main, null);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000003", dial.getDataString());
    }

    @Test
    public void serviceOrdersStartCompleteAndShowEvaluation() {
        MainActivity main = main(NANNY);
        main.findViewById(R.id.ll_ord2).performClick();
        RecyclerView list = main.findViewById(R.id.rv_order2);
        Jobs.waitFor("service orders", () -> count(list) == 7);
        // Newest first: order 1 (paid, waiting) is row 6; order 2 (unpaid) row 5 offers no button.
        assertFalse(row(list, 5).findViewById(R.id.rl_bt).isShown());
        assertEquals("开始服务", text(row(list, 6), R.id.tv_bt));
        row(list, 6).findViewById(R.id.tv_bt).performClick();
        // This dialog's confirm view is found by id in the latest dialog, not through the
        // AlertDialog button accessors.
        dialogButton(R.id.positive);
        // Order 1 moves from service_status 1 to 2 when it starts, and to 6 when it is completed.
        Jobs.waitFor("in service", () -> server.find("orders", 1).getIntValue("service_status") == 2);
        Jobs.waitFor("complete offered", () -> "服务完成".equals(text(row(list, 6), R.id.tv_bt)));
        row(list, 6).findViewById(R.id.tv_bt).performClick();
        // The completion dialog fills in a completion time line before it is confirmed.
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_time)).startsWith("完成时间："));
        dialogButton(R.id.positive);
        Jobs.waitFor("completed", () -> server.find("orders", 1).getIntValue("service_status") == 6);

        // Order 5 (row 2) carries the employer's evaluation with one picture.
        row(list, 2).findViewById(R.id.rl_godetail).performClick();
        // The detail screen is built from the very Intent that the row tap started, so its content
        // and name come from that order's extras.
        PJDetailActivity pj = Robolectric.buildActivity(PJDetailActivity.class, started(main, PJDetailActivity.class)).setup().get();
        assertEquals("张阿姨照顾宝宝非常细心，推荐！", text(pj, R.id.tv_content));
        assertEquals("刘先生", text(pj, R.id.tv_name));
        row(pj.findViewById(R.id.rv_img), 0).findViewById(R.id.iv_img).performClick();
        // The picture tap passes the full URL, which is the server base plus the stored relative
        // path files/seed.png.
        Intent image = started(pj, ImageListActivity.class);
        assertEquals(server.url() + "files/seed.png", image.getStringExtra("img"));
        // Building the image screen from that intent checks that it sets up without throwing.
        Robolectric.buildActivity(ImageListActivity.class, image).setup();
    }

    @Test
    public void scrolledServiceOrderRowsShowTheirOwnButtonAndEvaluation() {
        MainActivity main = main(NANNY);
        main.findViewById(R.id.ll_ord2).performClick();
        RecyclerView list = main.findViewById(R.id.rv_order2);
        Jobs.waitFor("service orders", () -> count(list) == 7);
        scrolled(list, row -> {
            // The order id is 7 minus the adapter position because the seven orders are listed
            // newest first: position 0 is order 7 and position 6 is order 1.
            JSONObject order = server.find("orders", 7 - list.getChildAdapterPosition(row));   // newest first
            int status = order.getIntValue("service_status");
            // The button should show only for an order in service (2), or for a waiting (1) order
            // that is paid. Order 2, for example, is unpaid and shows none.
            boolean button = status == 2 || status == 1 && order.getIntValue("pay_status") == 1;
            // Passing the order JSON as the message names the row that failed when a reused view
            // kept another order's state.
            assertEquals(order.toString(), button, row.findViewById(R.id.rl_bt).getVisibility() == View.VISIBLE);
            assertEquals(order.toString(), order.containsKey("evaluate"), row.findViewById(R.id.ll_pj).getVisibility() == View.VISIBLE);
        });
    }

    @Test
    public void settingsListTheLocatedCitysDistrictsSaveAndLoadAgain() {
        Jobs.signIn(server, NEW_NANNY);
        // Location permission is granted and the fix is geocoded to Shenzhen, so settings can look
        // up that city's five districts.
        locateInShenzhen();
        NoSettingsActivity none = Robolectric.buildActivity(NoSettingsActivity.class).setup().get();
        none.findViewById(R.id.tv_go).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started(none, SettingsActivity.class)).setup().get();
        RecyclerView districts = settings.findViewById(R.id.rv_city);
        Jobs.waitFor("districts of the city", () -> count(districts) == 5);
        assertEquals("广东省深圳市", text(settings, R.id.tv_city));

        // Saving with the status, type and one district chosen but no times or rest days must show
        // the incomplete-settings toast and write no row for nanny_id 2.
        settings.findViewById(R.id.rb_one).performClick();
        settings.findViewById(R.id.rb_two2).performClick();
        ((CompoundButton) row(districts, 0).findViewById(R.id.checkbox)).setChecked(true);
        settings.findViewById(R.id.tv_save).performClick();
        Jobs.waitForToast("请完善接单设置");
        assertTrue(server.table("settings").stream().noneMatch(s -> s.getIntValue("nanny_id") == 2));

        settings.findViewById(R.id.tv_starttime).performClick();
        pick(8, 30);
        settings.findViewById(R.id.tv_endtime).performClick();
        pick(18, 0);
        settings.findViewById(R.id.rl_xx).performClick();
        // A second value of -1 turns only the first wheel of the rest-day picker.
        pick(2, -1);
        // The district label is kept so that the saved service_area id can be mapped back to it
        // through the regions table.
        String district = text(row(districts, 0), R.id.checkbox);
        settings.findViewById(R.id.tv_save).performClick();
        Jobs.waitForToast("保存成功");
        // A successful save also finishes the NoSettingsActivity underneath.
        assertTrue(none.isFinishing());
        JSONObject saved = server.table("settings").stream().filter(s -> s.getIntValue("nanny_id") == 2).findFirst().get();
        // The fields are joined into one string so a mismatch shows them all at once. They are
        // status 1 and type 2 from the radio choices, then the two picked times and rest 2.
        assertEquals("1 2 08:30 18:00 2", saved.getString("job_status") + " " + saved.getString("job_type") + " "
                + saved.getString("job_start_time") + " " + saved.getString("job_end_time") + " " + saved.getString("rest"));
        assertEquals(district, server.find("regions", saved.getIntValue("service_area")).getString("name"));

        // After the save the main screen opens; its settings entry shows the saved values again.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(settings, MainActivity.class)).setup().get();
        main.findViewById(R.id.ll_settings).performClick();
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, started(main, SettingsActivity.class)).setup().get();
        RecyclerView districts2 = again.findViewById(R.id.rv_city);
        // The wait ends once the five districts are listed again and the saved one is ticked.
        Jobs.waitFor("saved district checked", () -> count(districts2) == 5
                && ((CompoundButton) row(districts2, 0).findViewById(R.id.checkbox)).isChecked());
        assertEquals("18:00", text(again, R.id.tv_endtime));
        assertEquals("2", text(again, R.id.tv_day));
        assertTrue(((CompoundButton) again.findViewById(R.id.rb_one)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.rb_two2)).isChecked());
        // Choosing rb_one2 changes the type, and the save then closes the screen.
        again.findViewById(R.id.rb_one2).performClick();
        again.findViewById(R.id.tv_save).performClick();
        Jobs.waitFor("updated and closed", again::isFinishing);
        // This reads the saved object fetched earlier, so the update has to change that same table
        // row in place to type 1.
        assertEquals("1", saved.getString("job_type"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void settingsWithoutNamesOrDetailsRequestNoCitiesAndShowAFailure() {
        Jobs.signIn(server, NANNY);
        locate();   // a fix the geocoder has no names for
        // The details endpoint fails, which gives the failure toast, while the province list is
        // still requested.
        server.errorPage("matron/nanny_setting/details");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("type", "2");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        Jobs.waitForToast("请求失败");
        Jobs.waitFor("provinces", () -> server.served("matron/Region/getprovince") > 0);
        // A full second passes so that any late city request would have been counted before the
        // assertion.
        long end = System.currentTimeMillis() + 1000;
        Jobs.waitFor("1 s", () -> System.currentTimeMillis() > end);
        // With no province or city names from the geocoder, no city request follows.
        assertEquals(0, server.served("matron/Region/getcity"));
        assertEquals(List.of(), Jobs.crashes());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void scrolledDistrictGridShowsAndSavesOnlyTheTickedDistricts() {
        String[] more = {"盐田区", "龙华区", "坪山区", "光明区"};   // nine districts: three rows of the grid
        for (int i = 0; i < more.length; i++) {
            // The ids run from 440308 to 440311 under pid 440300, which makes nine districts with
            // the five seeded ones.
            server.table("regions").add(new JSONObject().fluentPut("id", 440308 + i).fluentPut("pid", 440300).fluentPut("name", more[i]));
        }
        locateInShenzhen();
        MainActivity main = main(NANNY);
        main.findViewById(R.id.ll_settings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started(main, SettingsActivity.class)).setup().get();
        RecyclerView districts = settings.findViewById(R.id.rv_city);
        // The wait ends once all nine are listed and nanny 1's saved settings have ticked the
        // first district.
        Jobs.waitFor("saved districts", () -> count(districts) == 9
                && ((CompoundButton) row(districts, 0).findViewById(R.id.checkbox)).isChecked());
        ((CompoundButton) row(districts, 8).findViewById(R.id.checkbox)).performClick();
        // The ticks expected are the two from the saved settings plus the one just made.
        List<String> ticked = List.of("南山区", "福田区", "光明区");
        scrolled(districts, row -> {
            CompoundButton box = row.findViewById(R.id.checkbox);
            assertEquals(text(box), ticked.contains(text(box)), box.isChecked());
        });
        settings.findViewById(R.id.tv_save).performClick();
        Jobs.waitFor("saved and closed", settings::isFinishing);
        // The saved ids keep their order: the two stored ids come first, then 440311 is appended.
        assertEquals("440305,440304,440311", server.find("settings", 1).getString("service_area"));
    }

    @Test
    public void messageTapMarksReadAndShowsItsOrders() {
        MainActivity main = main(NANNY);
        main.findViewById(R.id.tv_xx).performClick();
        RecyclerView list = tabs(main).get(2).getView().findViewById(R.id.rv_list);
        Jobs.waitFor("messages", () -> count(list) == 3);
        // Newest first: push 3 (unread, a service order), push 2 (unread), push 1 (read).
        assertTrue(row(list, 0).findViewById(R.id.v_show).isShown());
        assertFalse(row(list, 2).findViewById(R.id.v_show).isShown());
        assertEquals("您有新的派单", text(row(list, 0), R.id.tv_content));
        // Tapping the service-order push sets its status to 0 on the server. It also sets
        // MainActivity.type to 2 and brings back the first tab with the service order list shown.
        row(list, 0).findViewById(R.id.ll_home).performClick();
        Jobs.waitFor("read on server", () -> server.find("pushes", 3).getIntValue("status") == 0);
        idle();
        assertEquals(2, MainActivity.type);
        assertFalse(tabs(main).get(0).isHidden());
        assertTrue(main.findViewById(R.id.rv_order2).isShown());
    }

    @Test
    public void messagesLoadMoreKeepsItsPlaceAndAsksAgainForAFailedPage() {
        // Eight pushes on top of the three seeded make eleven, which is a ten-row first page plus
        // one row on the second.
        for (int i = 0; i < 8; i++) {
            server.addPush(NANNY, "您有新的派单");
        }
        MainActivity main = main(NANNY);
        main.findViewById(R.id.tv_xx).performClick();
        XXFragment tab = (XXFragment) tabs(main).get(2);
        RecyclerView list = tab.getView().findViewById(R.id.rv_list);
        Jobs.waitFor("first page", () -> count(list) == 10);
        // A load-more over a dropped connection must end in the failure toast.
        server.dropConnections("matron/push/getlist");
        tab.onLoadMore(refresh(tab));
        Jobs.waitForToast("请求失败");
        server.answer("matron/push/getlist", "{\"code\":500}");   // a refusal without msg
        // Clearing the toasts makes the next wait need a fresh toast rather than the first one.
        ShadowToast.reset();
        tab.onLoadMore(refresh(tab));
        Jobs.waitForToast("请求失败");

        // The server is rebuilt with the same eleven pushes. A count of exactly 11 then shows that
        // the retried load-more asks for the page that failed, not one past it.
        server.reset();
        Jobs.signIn(server, NANNY);
        for (int i = 0; i < 8; i++) {
            server.addPush(NANNY, "您有新的派单");
        }
        // The first call lays the list out 600 px high so scrollBy has children to move, and the
        // second reads the position after the scroll.
        firstShown(list);
        list.scrollBy(0, 600);
        int first = firstShown(list);
        assertTrue(first > 0);
        tab.onLoadMore(refresh(tab));
        Jobs.waitFor("second page", () -> count(list) == 11);
        // Appending the second page must not move the list back to its top.
        assertEquals(first, firstShown(list));
    }

    @Test
    public void cloudOrdersLoadMoreKeepsItsPlace() {
        // Five cloud orders on top of the six seeded make eleven, which is ten rows on the first
        // page and one on the second.
        for (int i = 0; i < 5; i++) {
            server.addCloudOrder(NANNY, "1", 1);
        }
        YYSFragment tab = (YYSFragment) tabs(main(NANNY)).get(1);
        RecyclerView list = tab.getView().findViewById(R.id.rv_list);
        Jobs.waitFor("first page", () -> count(list) == 10);
        firstShown(list);
        list.scrollBy(0, 600);
        int first = firstShown(list);
        assertTrue(first > 0);
        tab.onLoadMore(refresh(tab));
        Jobs.waitFor("second page", () -> count(list) == 11);
        assertEquals(first, firstShown(list));
    }

    @Test
    public void messageTapWhoseReadRequestMeetsAnErrorPageKeepsTheAppAlive() throws Exception {
        // The first tap's read request meets an error page, and the second tap below meets a
        // refusal.
        server.errorPage("matron/push/read");
        MainActivity main = main(NANNY);
        main.findViewById(R.id.tv_xx).performClick();
        RecyclerView list = tabs(main).get(2).getView().findViewById(R.id.rv_list);
        Jobs.waitFor("messages", () -> count(list) == 3);
        row(list, 0).findViewById(R.id.ll_home).performClick();
        Jobs.waitFor("read requested", () -> server.served("matron/push/read") > 0);
        server.answer("matron/push/read", "{\"code\":500}");   // a refusal without msg
        row(list, 0).findViewById(R.id.ll_home).performClick();
        Jobs.waitFor("read requested again", () -> server.served("matron/push/read") > 1);
        // The replies get time to arrive, the looper runs their callbacks, and none of them may
        // record a crash.
        Thread.sleep(300);
        idle();
        assertEquals(List.of(), Jobs.crashes());
    }

    @Test
    public void locationIconOpensTheMapWithTheAddress() {
        MainActivity main = main(NANNY);
        RecyclerView list = main.findViewById(R.id.rv_order1);
        Jobs.waitFor("invitations", () -> count(list) == 8);
        row(list, 0).findViewById(R.id.iv_dh).performClick();
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class, started(main, LocationActivity.class)).setup().get();
        assertEquals("广东省深圳市福田区深南大道2号", text(map, R.id.tv_name));
        assertEquals("深南大道2号", text(map, R.id.tv_detail));
        map.findViewById(R.id.tv_nav).performClick();
        Intent browse = started(map, null);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // The view intent's URL carries the first invitation's coordinates.
        assertTrue(browse.getDataString().contains("location=22.543099,114.057868"));

        // Built without extras, the map screen shows a dash and its navigate button only shows a
        // toast, starting nothing.
        LocationActivity bare = Robolectric.buildActivity(LocationActivity.class).setup().get();
        assertEquals("-", text(bare, R.id.tv_name));
        bare.findViewById(R.id.tv_nav).performClick();
        Jobs.waitForToast("暂无地址信息");
        assertEquals(null, shadowOf(bare).getNextStartedActivity());
    }

    @Test
    public void scrolledInterviewRowsOpenTheMapOnlyWithTheirOwnAddress() {
        MainActivity main = main(NANNY);
        RecyclerView list = main.findViewById(R.id.rv_order1);
        Jobs.waitFor("invitations", () -> count(list) == 8);
        List<String> noMap = List.of("拒绝面试", "取消面试", "面试未通过");   // statuses 2, 4 and 6
        scrolled(list, row -> {
            TextView no = row.findViewById(R.id.tv_no);
            // Earlier intents are cleared so that only this row's tap is read.
            shadowOf(main).clearNextStartedActivities();
            row.findViewById(R.id.iv_dh).performClick();
            Intent map = shadowOf(main).getNextStartedActivity();
            // Rows in those statuses must start nothing. Every other row must pass its own
            // address, which catches a reused view that kept another row's address.
            if (no.getVisibility() == View.VISIBLE && noMap.contains(text(no))) {
                assertEquals(text(no), null, map);
            } else {
                assertEquals(text(row, R.id.tv_address), map.getStringExtra("addressname"));
            }
        });
    }

    private MainActivity main(String mobile) {
        Jobs.signIn(server, mobile);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits, without running the main thread, until the stand-in has had this many requests to each path. */
    private void served(int times, String... paths) throws InterruptedException {
        // This polls every 20 ms for up to 10 s with Thread.sleep and does not run the looper, so
        // replies queued for the main thread stay pending.
        long deadline = System.currentTimeMillis() + 10_000;
        while (Arrays.stream(paths).anyMatch(p -> server.served(p) < times)) {
            assertTrue("requests to " + Arrays.toString(paths), System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** The first row position shown when the list is laid out 600 px high. */
    private static int firstShown(RecyclerView list) {
        // The exact 1080 by 600 measure and layout give the layout manager children to report. An
        // empty list yields NO_POSITION, which is -1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static SmartRefreshLayout refresh(Fragment tab) {
        // onRefresh and onLoadMore take this layout, as the tab's own refresh callbacks do.
        return tab.getView().findViewById(R.id.refresh_layout);
    }

    /** A fix in Shenzhen, as the device's LocationManager and Geocoder give it. */
    private static void locateInShenzhen() {
        locate();
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        // The Geocoder is read by reflection from TencentLocationManager's geocoder field, so its
        // shadow answers reverse lookups with the province and city only.
        shadowOf((Geocoder) ReflectionHelpers.getField(TencentLocationManager.getInstance(RuntimeEnvironment.getApplication()), "geocoder"))
                .setFromLocation(Collections.singletonList(address));
    }

    /** A fix in Shenzhen from the device's LocationManager. */
    private static void locate() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions come first, then GPS is enabled and one fix is simulated at 22.54,
        // 113.93.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.93);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
    }

    /** Turns the latest picker's wheels (a negative value leaves the second) and confirms. */
    private static void pick(int first, int second) {
        // Both searches walk the latest dialog's whole view tree. The wheels are taken in tree
        // order, and the confirm button is found by its text.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = views(root, NumberPicker.class, new ArrayList<>());
        wheels.get(0).setValue(first);
        if (second >= 0) {
            wheels.get(1).setValue(second);
        }
        views(root, TextView.class, new ArrayList<>()).stream().filter(t -> "确定".contentEquals(t.getText()))
                .findFirst().get().performClick();
        idle();
    }

    /**
     * This is a depth-first, pre-order walk that collects every view of the type, the root
     * included, into out and returns it.
     */
    private static <T> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            views(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    private static void confirm(String message) {
        // The message is checked before the positive button is pressed, and idle() then runs what
        // the click posted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void dialogButton(int id) {
        // The id is looked up in the latest plain dialog, which also covers custom layouts without
        // AlertDialog buttons.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Waits for the next started activity of that class (skipping others, e.g. permission requests), or any. */
    private static Intent started(Activity activity, Class<?> cls) {
        // A one-element array lets the lambda store the intent it found. Each poll drains the
        // started intents until one matches, and any that don't match are dropped.
        Intent[] found = new Intent[1];
        Jobs.waitFor("start of " + cls, () -> {
            while ((found[0] = shadowOf(activity).getNextStartedActivity()) != null) {
                if (cls == null || new ComponentName(activity, cls).equals(found[0].getComponent())) return true;
            }
            return false;
        });
        return found[0];
    }

    /** The fragments of the four tabs, in order. */
    private static List<Fragment> tabs(MainActivity main) {
        // Only fragments placed in fl_content are counted, in the order the fragment manager holds
        // them.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fl_content).collect(Collectors.toList());
    }

    private static int count(RecyclerView list) {
        // The count is -1 while no adapter is set, so a wait on a seeded count can't pass before
        // the list exists.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row at position, scrolled into view and laid out. */
    private static View row(RecyclerView list, int position) {
        // The scroll, followed by a 1080 by 1920 layout, makes the holder exist. A position still
        // off the layout gives a null holder, and itemView then throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the list out one row high and scrolls it down and back, so rows are rebound in reused views; checks each shown row. */
    private static void scrolled(RecyclerView list, Consumer<View> check) {
        // The row height comes from row 0 after a full-size layout, and each step re-lays the list
        // one row high so that scrolling rebinds reused views.
        int height = row(list, 0).getHeight();
        for (int step = 0; step < 40; step++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, height);
            for (int i = 0; i < list.getChildCount(); i++) {
                check.accept(list.getChildAt(i));
            }
            // step / 10 % 2 scrolls down one row for steps 0 to 9, up for 10 to 19, down for 20 to
            // 29 and up for 30 to 39.
            list.scrollBy(0, step / 10 % 2 == 0 ? height : -height);
        }
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        // The cast throws if the view found is not a TextView, and a CompoundButton passes because
        // it is one.
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        // This runs every task already due on the main looper, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        // This advances the main looper's clock and runs the tasks that come due, such as delayed
        // refresh callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
