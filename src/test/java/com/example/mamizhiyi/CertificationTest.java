/*
 * Robolectric tests for the three certification screens, run against a StubServer whose tables are
 * checked after each step. Each test starts signed in as one mobile number, with image and video
 * read access granted. The helpers drive the real screens. They pick files through the image
 * picker, turn PickerView wheels, walk the address dialog and tick tag dialogs. They tap a row
 * repeatedly until its server-fed dialog is ready, and wait with Jobs.waitFor until async uploads,
 * replies and started activities appear.
 */
package com.example.mamizhiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.mamizhiyi.server.StubServer;
import com.lcw.library.imagepicker.ImagePickerActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The three certification steps of a new nanny, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    private static final String MOBILE = "13900000005";
    private StubServer server;

    @Before
    public void signIn() {
        // A fresh server and sign-in for every test, so the nanny rows and uploads start empty.
        server = Jobs.server();
        Jobs.signIn(server, MOBILE);
        // The picker screens read media only with these permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    @Test
    public void step1PersonalDataReachesStep2() throws Exception {
        Activity a = filledStep1();

        // Everything but the name: refused on the spot, nothing sent.
        a.findViewById(R.id.tv_next).performClick();
        assertEquals("请完善入驻信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The agent id stays 0 until the form is saved. After the save it reads 1, as checked
        // below.
        assertEquals(0, server.nanny(MOBILE).getIntValue("nanny_agent_id"));

        ((EditText) a.findViewById(R.id.et_name)).setText("李阿姨");
        a.findViewById(R.id.tv_next).performClick();
        // The submit runs off the main thread, so the test polls until the next activity is
        // started.
        Jobs.waitFor("step 2", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(SQRZActivity2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JSONObject n = server.nanny(MOBILE);
        assertEquals("李阿姨", n.getString("nanny_name"));
        assertEquals("440305199005200021", n.getString("card_sn"));
        assertEquals(1, n.getIntValue("nanny_agent_id"));
        assertEquals(3, n.getIntValue("nanny_education_id"));
        assertEquals("回族", n.getString("nanny_nation"));
        assertEquals("广东省深圳市南山区", n.getString("region_area"));
        // The birthday is stored as epoch seconds for midnight of 1990-05-20 in the device's time
        // zone.
        assertEquals(LocalDate.of(1990, 5, 20).atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), n.getLongValue("birthday"));
        Set<String> urls = new HashSet<>();
        server.table("uploads").forEach(u -> urls.add(u.getString("url")));
        // Each of the three uploads must end up as exactly one of the avatar, the front of the
        // card and the back of the card.
        assertEquals(urls, Set.of(n.getString("nanny_avatar"), n.getString("card_positive"), n.getString("card_back")));
    }

    @Test
    public void step1ErrorPagesAreShownOrPassQuietly() throws Exception {
        Activity a = filledStep1();
        ((EditText) a.findViewById(R.id.et_name)).setText("李阿姨");
        server.errorPage("matron/nanny/update");
        a.findViewById(R.id.tv_next).performClick();
        // A failed save must show the toast and stay on step 1.
        Jobs.waitForToast("请求失败");
        assertNull(shadowOf(a).getNextStartedActivity());

        // A card photo picked again while uploads fail, and a new form whose lists fail.
        server.errorPage("matron/common/upload");
        server.errorPage("matron/common/nationlist");
        server.errorPage("matron/common/geteducation");
        pick(a, R.id.iv_cardphoto, 2);   // unticks the earlier choice
        pick(a, R.id.iv_cardphoto, 2);
        Robolectric.buildActivity(SQRZActivity.class).setup();
        // Uploads reach 4: the three from filledStep1 plus the re-picked card. The two list calls
        // reach 2, one per form.
        Jobs.waitFor("answers", () -> server.served("matron/common/upload") == 4
                && server.served("matron/common/nationlist") == 2 && server.served("matron/common/geteducation") == 2);
        // The wait lets replies that arrive after the counts are met reach the main looper. idle()
        // then runs them before crashes are checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), Jobs.crashes());
    }

    /** Step 1 with its three photos uploaded and everything but the name filled. */
    private Activity filledStep1() throws Exception {
        for (int i = 1; i <= 3; i++) {
            // Distinct modification times, 1,000,000 ms apart, give the three pictures a fixed
            // order in the picker.
            file(Environment.DIRECTORY_PICTURES, "card" + i + ".png").setLastModified(i * 1000_000L);
        }
        Activity a = Robolectric.buildActivity(SQRZActivity.class, new Intent().putExtra("codes", "1")).setup().get();
        pick(a, R.id.ll_photo, 1);
        pick(a, R.id.iv_cardphoto, 2);
        pick(a, R.id.iv_cardphoto2, 3);
        Jobs.waitFor("three uploads", () -> server.table("uploads").size() == 3);
        // The photo prompt hides once the avatar is set.
        assertEquals(View.GONE, a.findViewById(R.id.ll_photo).getVisibility());
        ((EditText) a.findViewById(R.id.et_card)).setText("440305199005200021");

        a.findViewById(R.id.rl_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The months are counted from 0, so 4 here is shown as "1990-05-20".
        date.updateDate(1990, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Wheel index 2 is expected to show 高中, stored as education id 3.
        choose(a, R.id.rl_edu, 2);
        choose(a, R.id.rl_nation, 3);
        // The address dialog's only ListView is reused for all three levels.
        ListView rows = views(open(a, R.id.rl_address, d -> true).getWindow().getDecorView(), ListView.class).get(0);
        for (String place : new String[]{"广东省", "深圳市", "南山区"}) {
            // The cities and districts arrive from the server after each tap, so every name is
            // waited for before it is clicked.
            Jobs.waitFor(place, () -> indexOf(rows, place) >= 0);
            rows.performItemClick(null, indexOf(rows, place), 0);
        }
        assertEquals("1990-05-20", text(a, R.id.tv_date));
        assertEquals("高中", text(a, R.id.tv_edu));
        assertEquals("回族", text(a, R.id.tv_nation));
        assertEquals("广东省-深圳市-南山区", text(a, R.id.tv_address));
        return a;
    }

    @Test
    public void step2SkillsReachStep3() {
        Activity a = filledStep2();
        a.findViewById(R.id.tv_next).performClick();
        Jobs.waitFor("step 3", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(SQRZActivity3.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JSONObject n = server.nanny(MOBILE);
        // The labels, years and both radio choices are saved as the server fields checked below.
        assertEquals("1", n.getString("territory_label"));
        assertEquals("3", n.getString("skills_label"));
        assertEquals("2", n.getString("training_experience"));
        assertEquals("5", n.getString("nanny_experience"));
        assertEquals(1, n.getIntValue("is_examination"));
        assertEquals(1, n.getIntValue("is_confirm"));
    }

    @Test
    public void step2TicksStayOnTheirOwnRowsWhenScrolledOrReopened() {
        for (int id = 5; id <= 10; id++) {
            // Six more trainings, ids 5 to 10, bring the list to the 10 rows waited for below.
            server.table("training").add(new JSONObject().fluentPut("id", id).fluentPut("title", "专项培训" + id));
        }
        Activity a = Robolectric.buildActivity(SQRZActivity2.class).setup().get();
        RecyclerView px = a.findViewById(R.id.rl_px);
        Jobs.waitFor("training list", () -> px.getAdapter() != null && px.getAdapter().getItemCount() == 10);
        checkRow(px, 1);
        // Measured at one row's height, so scrolling recycles the row views.
        int height = row(px, 0).getHeight();   // one row of the grid shown; scrolled down and back
        for (int step = 0; step < 40; step++) {
            px.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            px.layout(0, 0, 1080, height);
            for (int i = 0; i < px.getChildCount(); i++) {
                CheckBox box = px.getChildAt(i).findViewById(R.id.checkbox);
                // Only the box that reads 催乳师培训 may be ticked, so a tick that moves to a recycled
                // row fails here.
                assertEquals(box.getText().toString(), "催乳师培训".contentEquals(box.getText()), box.isChecked());
            }
            // The grid scrolls down for steps 0 to 9, up for 10 to 19, down for 20 to 29 and up
            // for 30 to 39.
            px.scrollBy(0, step / 10 % 2 == 0 ? height : -height);
        }

        tick(a, R.id.rl_service, 0);
        Dialog again = open(a, R.id.rl_service, d -> true);
        // A reopened service dialog must still show the tick from the first opening.
        assertTrue(((CheckBox) row(again.findViewById(R.id.rv_service), 0).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void step3VideoIsCompressedUploadedAndSubmitted() throws Exception {
        file(Environment.DIRECTORY_MOVIES, "me.mp4");
        Activity a = Robolectric.buildActivity(SQRZActivity3.class).setup().get();
        pick(a, R.id.iv_selvideo, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.vv_video).getVisibility());
        // The screen logs the compressed file's path under this tag, and the test uses that log to
        // find the copy.
        Jobs.waitFor("compressed copy", () -> !ShadowLog.getLogsForTag("新路径").isEmpty());
        File copy = new File(ShadowLog.getLogsForTag("新路径").get(0).msg);
        assertTrue(copy.isFile());
        a.findViewById(R.id.tv_upload).performClick();
        Jobs.waitFor("submitted", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UpSuccessActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(UpSuccessActivity.class, next).setup();
        JSONObject upload = server.table("uploads").get(0);
        // The upload must be the compressed copy, not the picked original.
        assertEquals(copy.getName(), upload.getString("original"));
        JSONObject n = server.nanny(MOBILE);
        assertEquals(upload.getString("url"), n.getString("personal_video"));
        // A submitted nanny is saved with examine_status 0.
        assertEquals(0, n.getIntValue("examine_status"));
    }

    @Test
    public void step2And3ShowFailedSubmitsAndUploads() throws Exception {
        server.errorPage("matron/nanny/update");
        Activity a2 = filledStep2();
        a2.findViewById(R.id.tv_next).performClick();
        // A failed save on step 2 must show 请求失败 and not move on.
        Jobs.waitForToast("请求失败");
        assertNull(shadowOf(a2).getNextStartedActivity());

        // The reset stops the earlier 请求失败 toast from satisfying the waits below.
        ShadowToast.reset();
        file(Environment.DIRECTORY_MOVIES, "me.mp4");
        Activity a = Robolectric.buildActivity(SQRZActivity3.class).setup().get();
        pick(a, R.id.iv_selvideo, 1);
        Jobs.waitFor("compressed copy", () -> !ShadowLog.getLogsForTag("新路径").isEmpty());
        a.findViewById(R.id.tv_upload).performClick();
        // The upload succeeds but the save fails. Once uploads fail too, the next tap must show
        // 视频上传失败 instead.
        Jobs.waitForToast("请求失败");
        server.errorPage("matron/common/upload");
        a.findViewById(R.id.tv_upload).performClick();
        Jobs.waitForToast("视频上传失败");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(List.of(), Jobs.crashes());
    }

    /** Step 2 with a training, a service, a skill, the years and both radios filled in. */
    private static Activity filledStep2() {
        Activity a = Robolectric.buildActivity(SQRZActivity2.class).setup().get();
        RecyclerView px = a.findViewById(R.id.rl_px);
        Jobs.waitFor("training list", () -> px.getAdapter() != null);
        checkRow(px, 1);
        tick(a, R.id.rl_service, 0);
        // Tag index 2 is expected to be stored as skills_label "3".
        tick(a, R.id.rl_other, 2);
        ((EditText) a.findViewById(R.id.et_year)).setText("5");
        a.findViewById(R.id.rb_cy).performClick();
        a.findViewById(R.id.rb_qr).performClick();
        return a;
    }

    private static File file(String dir, String name) throws Exception {
        File f = new File(Environment.getExternalStoragePublicDirectory(dir), name);
        f.getParentFile().mkdirs();
        // The file's content is just its own name. The picker needs only a file to exist.
        Files.write(f.toPath(), name.getBytes());
        return f;
    }

    /** Taps the view, ticks the index-th file (after the camera tile) in the picker it opens, and hands its result back. */
    private static void pick(Activity screen, int tap, int index) {
        screen.findViewById(tap).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Clearing the started activities leaves later assertions seeing only what the screen
        // starts after this pick.
        shadowOf(screen).clearNextStartedActivities();
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, started.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.imagepicker_list);
        // Index 0 is the camera tile, so the list must hold more than index rows before row index
        // exists.
        Jobs.waitFor("the device's files", () -> list.getAdapter().getItemCount() > index);
        row(list, index).performClick();
        picker.findViewById(R.id.imagepicker_confirm).performClick();
        // The picker's own result code and intent are fed back as if the system had returned them.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the row until it opens a dialog that is ready (its list comes from the server). */
    private static Dialog open(Activity a, int rowId, Predicate<Dialog> ready) {
        Dialog before = ShadowDialog.getLatestDialog();
        // Until its server list has arrived, a row tap may show only a loading toast, so the tap
        // is repeated until a new, ready dialog appears.
        Jobs.waitFor("dialog", () -> {
            a.findViewById(rowId).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && ready.test(d);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the row's PickerView dialog, turns the wheel, confirms. */
    private static void choose(Activity a, int rowId, int index) {
        View root = open(a, rowId, d -> true).getWindow().getDecorView();
        // The first NumberPicker in the dialog is the single wheel of these pickers.
        views(root, NumberPicker.class).get(0).setValue(index);
        for (TextView t : views(root, TextView.class)) {
            if ("确定".contentEquals(t.getText())) t.performClick();
        }
    }

    /** Opens the row's bottom dialog of tags and ticks one. */
    private static void tick(Activity a, int rowId, int index) {
        // The dialog counts as ready only when its tag list holds the row to tick.
        Dialog d = open(a, rowId, x -> ((RecyclerView) x.findViewById(R.id.rv_service)).getAdapter().getItemCount() > index);
        checkRow(d.findViewById(R.id.rv_service), index);
        d.findViewById(R.id.tv_confrim).performClick();
    }

    private static void checkRow(RecyclerView list, int index) {
        ((CheckBox) row(list, index).findViewById(R.id.checkbox)).performClick();
    }

    private static View row(RecyclerView list, int index) {
        // Laid out at 4000 pixels tall, so that every row has a view holder. The lookup returns
        // null for a row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private static int indexOf(ListView rows, String text) {
        for (int i = 0; i < rows.getCount(); i++) {
            // Returns -1 while the name is absent, which keeps the address wait polling.
            if (text.equals(rows.getItemAtPosition(i))) return i;
        }
        return -1;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth first, with the root itself included when it matches.
        if (type.isInstance(v)) found.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(views(((ViewGroup) v).getChildAt(i), type));
        }
        return found;
    }
}
