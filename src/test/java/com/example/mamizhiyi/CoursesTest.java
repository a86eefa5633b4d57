/*
 * Drives the course screens in Robolectric against the stub server: publishing from the talent
 * list, editing from the details screen, listing purchase records and evaluations, and the failure
 * and refusal paths. setUp resets the server and signs in one nanny before each test. Robolectric
 * does not launch started activities, so each screen is built from the intent found in the
 * started-activity queue by open. Network replies come back on other threads, so every wait goes
 * through Jobs.waitFor, which idles the main looper between polls. Assertions read both the
 * screen, through rows and text, and the server's tables, so each step checks what the app showed
 * and what it sent.
 */
package com.example.mamizhiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.mamizhiyi.server.StubServer;
import com.lcw.library.imagepicker.ImagePickerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Courses: publish, edit, the list with its purchase records and evaluations. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    /**
     * Mobile the nanny signs in with; course() also looks up this nanny's id on the server so the
     * seeded course belongs to her.
     */
    private static final String NANNY = "13800000001";
    private StubServer server;

    @Before
    public void setUp() {
        // Jobs.server resets the shared server and the crash list, so it must run before signIn
        // and before any activity is built.
        server = Jobs.server();
        Jobs.signIn(server, NANNY);
        // Grants the media read permissions on the shadow application, so picking files from
        // storage is not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    @Test
    public void publishedCourseAppearsInTheList() throws Exception {
        // Small files in the public movies and pictures folders give the picker screens something
        // to list; pick's cell indexes depend on what these folders hold.
        File video = file(Environment.DIRECTORY_MOVIES, "lesson.mp4");
        File cover = file(Environment.DIRECTORY_PICTURES, "cover.png");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list is reached the way a user would reach it, through the my tab and its talent
        // entry; open then finds the intent that click started.
        main.findViewById(R.id.tv_my).performClick();
        main.findViewById(R.id.tv_talent).performClick();
        ActivityController<DRListActivity> list = open(DRListActivity.class);
        // A freshly reset server has no courses, so the list first shows its no-data view.
        Jobs.waitFor("empty list", () -> list.get().findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        list.get().findViewById(R.id.tv_add).performClick();
        UpVideoActivity up = open(UpVideoActivity.class).get();
        fill(up, "产后修复课", "十节课讲清产后修复", "99");
        // The category row is clicked again on each poll until a dialog is showing, so the test
        // does not depend on when the screen becomes ready to open it.
        Jobs.waitFor("category picker", () -> {
            up.findViewById(R.id.ll_cate).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // Confirms the dialog's default choice, which the next assertion and the later cate_id
        // check expect to be category 1.
        click(ShadowDialog.getLatestDialog(), "确定");
        assertEquals("母婴护理", text(up, R.id.tv_cate));
        pick(up, R.id.iv_selvideo, 0);
        pick(up, R.id.iv_selphoto, 1);
        // The picked video is swapped for its compressed copy in the device's camera folder.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The first log entry under this tag marks the end of compression; only after it does
        // camera.list()[0] below name the compressed copy.
        Jobs.waitFor("compressed video", () -> !ShadowLog.getLogsForTag("新路径").isEmpty());

        up.findViewById(R.id.tv_up).performClick();
        Jobs.waitForToast("上传成功");
        List<JSONObject> uploads = server.table("uploads");
        // The first upload is the video, sent under the compressed copy's name but with the picked
        // file's length; the second is the cover under its own name.
        assertEquals(camera.list()[0], uploads.get(0).getString("original"));
        assertEquals(video.length(), uploads.get(0).getIntValue("size"));
        assertEquals("cover.png", uploads.get(1).getString("original"));
        JSONObject course = server.table("courses").get(0);
        assertEquals("产后修复课", course.getString("title"));
        assertEquals("99", course.getString("price"));
        assertEquals(1, course.getIntValue("cate_id"));
        // The stored course links the URLs the server returned for each upload: video from the
        // first, cover from the second.
        assertEquals(uploads.get(0).getString("url"), course.getString("video"));
        assertEquals(uploads.get(1).getString("url"), course.getString("cover"));

        // The check relies on the list reloading when it resumes; rows joins the row's texts with
        // "|", so title, price label and price with its yuan suffix appear in that order.
        list.pause().resume();
        Jobs.waitFor("course row", () -> rows(list.get()).contains("产后修复课|价格：|99元"));
    }

    /**
     * Three failures in turn on one screen: an error page from the course endpoint, a dropped
     * connection there, then an error page for the cover upload after the video has gone through.
     * Each must close the loading dialog with its own toast, and none may store a course or leave
     * an uncaught exception on a background thread.
     */
    @Test
    public void failedPublishClosesTheDialogAndSaysWhy() throws Exception {
        UpVideoActivity up = readyToPublish("产后修复课");
        // An error page ends in the generic request-failed toast, while a dropped connection ends
        // in the check-your-network toast.
        server.errorPage("matron/talent_course/add");
        up.findViewById(R.id.tv_up).performClick();
        closedWith("请求失败");
        server.dropConnections("matron/talent_course/add");
        up.findViewById(R.id.tv_up).performClick();
        closedWith("上传失败,请检查网络");
        // The outage is set only after the video upload has been served, so it hits the cover
        // upload.
        coverMeets(up, () -> server.errorPage("matron/common/upload"));
        closedWith("请求失败");
        assertTrue(server.table("courses").isEmpty());
        assertEquals(List.of(), Jobs.crashes());
    }

    /**
     * Same timing as the last step of the test above, but the cover upload's connection is
     * dropped, which must end in the network message.
     */
    @Test
    public void coverLostOnTheNetworkClosesTheDialog() throws Exception {
        coverMeets(readyToPublish("产后修复课"), () -> server.dropConnections("matron/common/upload"));
        closedWith("上传失败,请检查网络");
    }

    @Test
    public void editedTitleShowsOnTheCourse() {
        // Seeds course 1 in category 2, then reaches its details from the first list row and its
        // edit screen from the details.
        int id = course();
        DRListActivity list = Robolectric.buildActivity(DRListActivity.class).setup().get();
        ActivityController<VideoDetailsActivity> details = openFromRow(list, R.id.tv_detail, VideoDetailsActivity.class);
        Jobs.waitFor("details", () -> "讲月子里的饮食".equals(text(details.get(), R.id.tv_content)));
        details.get().findViewById(R.id.tv_edit).performClick();
        UpdateVideoActivity edit = open(UpdateVideoActivity.class).get();
        // The edit screen is prefilled from the server; the category text shown is the name of
        // category 2.
        Jobs.waitFor("prefilled", () -> "月子餐入门".equals(text(edit, R.id.et_title)));
        assertEquals("月子餐", text(edit, R.id.tv_cate));
        assertEquals("128", text(edit, R.id.et_price));
        ((EditText) edit.findViewById(R.id.et_title)).setText("月子餐进阶");
        edit.findViewById(R.id.tv_up).performClick();
        Jobs.waitForToast("上传成功");
        JSONObject course = server.find("courses", id);
        assertEquals("月子餐进阶", course.getString("title"));
        // No new cover was picked, so the stored cover stays the seeded URL, and the category
        // stays 2 since it was not changed.
        assertEquals(server.url() + "files/seed.png", course.getString("cover"));
        assertEquals(2, course.getIntValue("cate_id"));

        // Resuming the details screen makes it show the new title, which it reads again from the
        // server.
        details.pause().resume();
        Jobs.waitFor("new title", () -> "月子餐进阶".equals(text(details.get(), R.id.tv_name)));
    }

    @Test
    public void failedEditClosesTheDialogAndSaysWhy() throws Exception {
        int id = course();
        // The id travels as a string extra; building the edit screen with it loads that course.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateVideoActivity.class).putExtra("id", "" + id);
        UpdateVideoActivity edit = Robolectric.buildActivity(UpdateVideoActivity.class, intent).setup().get();
        Jobs.waitFor("prefilled", () -> "月子餐入门".equals(text(edit, R.id.et_title)));
        ((EditText) edit.findViewById(R.id.et_title)).setText("月子餐进阶");
        server.errorPage("matron/talent_course/edit");
        edit.findViewById(R.id.tv_up).performClick();
        closedWith("请求失败");
        server.dropConnections("matron/talent_course/edit");
        edit.findViewById(R.id.tv_up).performClick();
        closedWith("上传失败,请检查网络");
        // Only a new cover: the chain starts with its upload.
        deliver(edit, R.id.iv_selphoto, file(Environment.DIRECTORY_PICTURES, "cover.png"));
        // The dropped upload and then the error page below each end the chain at its first step,
        // before any edit request.
        server.dropConnections("matron/common/upload");
        edit.findViewById(R.id.tv_up).performClick();
        closedWith("上传失败,请检查网络");
        server.errorPage("matron/common/upload");
        edit.findViewById(R.id.tv_up).performClick();
        closedWith("请求失败");
        // None of the failed attempts may have changed the stored title.
        assertEquals("月子餐入门", server.find("courses", id).getString("title"));

        // Second screen: its details request fails, so no existing cover is known and nothing is
        // prefilled.
        server.errorPage("matron/talent_course/details");
        UpdateVideoActivity unloaded = Robolectric.buildActivity(UpdateVideoActivity.class, intent).setup().get();
        Jobs.waitForToast("请求失败");
        // no cover loaded or picked: only a new video, so nothing is sent
        fill(unloaded, "月子餐进阶", "讲月子里的饮食", "128");
        Jobs.waitFor("category picker", () -> {
            unloaded.findViewById(R.id.ll_cate).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        click(ShadowDialog.getLatestDialog(), "确定");
        deliver(unloaded, R.id.iv_selvideo, file(Environment.DIRECTORY_MOVIES, "lesson.mp4"));
        // Resetting the server empties the uploads table, so the final check sees only what this
        // tap sends; the nanny is signed in again after it, as in setUp.
        server.reset();
        Jobs.signIn(server, NANNY);
        unloaded.findViewById(R.id.tv_up).performClick();
        Jobs.waitForToast("请完善视频信息");
        // The sleep and an idle give any late request time to reach the server before the uploads
        // table is checked empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.table("uploads").isEmpty());
        assertEquals(List.of(), Jobs.crashes());
    }

    @Test
    public void recordsAndEvaluationsListWhatTheServerHolds() {
        int id = course();
        // One purchase record and one evaluation are seeded for the course, from two different
        // users.
        server.addCourseOrder(id, 1, "128.00");
        server.addEvaluate(id, 2, 4, "讲得很细");
        DRListActivity list = Robolectric.buildActivity(DRListActivity.class).setup().get();
        Jobs.waitFor("course row", () -> rows(list).contains("月子餐入门|价格：|128元"));
        VideoDetailActivity records = openFromRow(list, R.id.tv_jl, VideoDetailActivity.class).get();
        // Each record row shows the user, then some field matched loosely by .+, then the amount
        // paid.
        Jobs.waitFor("records", () -> rows(records).matches("用户：王女士\\|.+\\|支付：128.00"));
        VideoDetailsActivity details = openFromRow(list, R.id.tv_detail, VideoDetailsActivity.class).get();
        Jobs.waitFor("evaluations", () -> rows(details).matches("刘先生\\|.+\\|讲得很细"));
    }

    @Test
    public void refusedInputsSendNothing() throws Exception {
        // An empty title with every other input present must be refused before any upload starts.
        UpVideoActivity up = readyToPublish("");
        up.findViewById(R.id.tv_up).performClick();
        Jobs.waitForToast("请完善视频信息");
        // The sleep and idle give any stray request time to land before both tables are checked
        // empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.table("uploads").isEmpty());
        assertTrue(server.table("courses").isEmpty());

        // A course that is not hers: the edit screen shows the server's message.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateVideoActivity.class).putExtra("id", "99");
        Robolectric.buildActivity(UpdateVideoActivity.class, intent).setup();
        Jobs.waitForToast("课程不存在");
    }

    /** The publish screen with this title, a description, a price, a category, a video and a cover. */
    private static UpVideoActivity readyToPublish(String title) throws Exception {
        UpVideoActivity up = Robolectric.buildActivity(UpVideoActivity.class).setup().get();
        fill(up, title, "十节课讲清产后修复", "99");
        Jobs.waitFor("category picker", () -> {
            up.findViewById(R.id.ll_cate).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        click(ShadowDialog.getLatestDialog(), "确定");
        // deliver skips the picker screen and hands the path straight back as the picker's result.
        deliver(up, R.id.iv_selvideo, file(Environment.DIRECTORY_MOVIES, "lesson.mp4"));
        deliver(up, R.id.iv_selphoto, file(Environment.DIRECTORY_PICTURES, "cover.png"));
        // Clears the toasts so the caller's waits see only toasts raised after this point.
        ShadowToast.reset();
        return up;
    }

    /** Taps upload and, once the video has reached the server (its reply waits in the main looper), sets the cover's outage. */
    private void coverMeets(Activity up, Runnable outage) throws InterruptedException {
        // Counts uploads served so far; the loop polls every 20 ms for at most 500 rounds, about
        // 10 s, until one more has been served. It does not idle the main looper, so the app has
        // not yet handled the video's reply and the outage is in place before the cover request is
        // sent.
        int before = server.served("matron/common/upload");
        up.findViewById(R.id.tv_up).performClick();
        for (int i = 0; i < 500 && server.served("matron/common/upload") == before; i++) {
            Thread.sleep(20);
        }
        outage.run();
    }

    /** Waits for the loading dialog to close with this toast, and clears the toasts for the next step. */
    private static void closedWith(String toast) {
        // The toast is tested first; each failing attempt shows the loading dialog, which must be
        // closed once that toast appears.
        Jobs.waitFor("dialog closed with " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast())
                && !ShadowDialog.getLatestDialog().isShowing());
        // Clearing the toasts matters because the same toast text can follow twice in a row;
        // without it the second wait would match the first toast.
        ShadowToast.reset();
    }

    /**
     * Writes one course with id 1 straight into the server's table, owned by the signed-in nanny,
     * in category 2, with cover and video both pointing at a file the server serves, and returns
     * that id.
     */
    private int course() {
        JSONObject c = new JSONObject();
        c.put("id", 1);
        c.put("nanny_id", server.nanny(NANNY).getIntValue("id"));
        c.put("title", "月子餐入门");
        c.put("describe", "讲月子里的饮食");
        c.put("price", "128");
        c.put("type", 1);
        c.put("cate_id", 2);
        c.put("cover", server.url() + "files/seed.png");
        c.put("video", server.url() + "files/seed.png");
        c.put("create_time", "2024-01-01 10:00:00");
        server.table("courses").add(c);
        return 1;
    }

    /**
     * Creates or overwrites a small file whose content includes its name, in the named public
     * folder, creating the folder if needed.
     */
    private static File file(String folder, String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), ("picked " + name).getBytes());
        return f;
    }

    private static void fill(Activity a, String title, String content, String price) {
        ((EditText) a.findViewById(R.id.et_title)).setText(title);
        ((EditText) a.findViewById(R.id.et_content)).setText(content);
        ((EditText) a.findViewById(R.id.et_price)).setText(price);
    }

    /** Through the picker screen: ticks the file at this cell and hands the result back. */
    private static void pick(Activity host, int button, int cell) {
        host.findViewById(button).performClick();
        ImagePickerActivity picker = open(ImagePickerActivity.class).get();
        RecyclerView rv = picker.findViewById(R.id.imagepicker_list);
        // Waits until the grid holds exactly cell + 1 items, so the chosen cell is the last one;
        // for example cell 1 needs two items.
        Jobs.waitFor("picker items", () -> rv.getAdapter().getItemCount() == cell + 1);
        // The layout pass in rows makes the grid create its child views, which getChildAt reads
        // next.
        rows(rv);
        rv.getChildAt(cell).performClick();
        picker.findViewById(R.id.imagepicker_confirm).performClick();
        // Returns the picker's result to the host as if the started picker had finished with
        // RESULT_OK.
        shadowOf(host).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /**
     * Clicks the button so the host starts its picker, then answers that start directly with the
     * selectItems list a picker returns, holding only this file's path.
     */
    private static void deliver(Activity host, int button, File file) {
        host.findViewById(button).performClick();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", paths));
    }

    /**
     * Drains the application's queue of started activities until an intent for this class comes
     * up, skipping others; skipped intents are consumed, and if the queue runs out the assertion
     * fails.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && !cls.getName().equals(i.getComponent().getClassName()));
        assertNotNull(cls.getSimpleName() + " not started", i);
        return Robolectric.buildActivity(cls, i).setup();
    }

    /**
     * Waits until the list has at least one row, clicks the given button in the first row and
     * builds the screen it started.
     */
    private static <T extends Activity> ActivityController<T> openFromRow(DRListActivity list, int button, Class<T> cls) {
        Jobs.waitFor("course row", () -> !rows(list).isEmpty());
        ((RecyclerView) list.findViewById(R.id.rv_list)).getChildAt(0).findViewById(button).performClick();
        return open(cls);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the first text view in the dialog whose text equals the label; get() throws if there
     * is none.
     */
    private static void click(Dialog dialog, String label) {
        List<TextView> found = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), found);
        found.stream().filter(t -> label.contentEquals(t.getText())).findFirst().get().performClick();
    }

    /** The texts of the list's rows, joined with "|", after a layout pass. */
    private static String rows(Activity a) {
        return rows(a.findViewById(R.id.rv_list));
    }

    /**
     * Measures and lays out the list at exactly 1080 by 4000 pixels so its items are bound to
     * child views, then joins the non-empty texts with "|"; two rows of title and price read
     * "a|b|c|d".
     */
    private static String rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<TextView> found = new ArrayList<>();
        texts(rv, found);
        StringBuilder sb = new StringBuilder();
        for (TextView t : found) {
            if (t.getText().length() > 0) {
                sb.append(sb.length() > 0 ? "|" : "").append(t.getText());
            }
        }
        return sb.toString();
    }

    /**
     * Collects text views depth-first, in child order, which fixes the order rows joins them in.
     */
    private static void texts(View v, List<TextView> found) {
        if (v instanceof TextView) {
            found.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }
}
