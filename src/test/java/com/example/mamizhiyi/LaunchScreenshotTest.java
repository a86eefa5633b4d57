/*
 * Launches the activity the manifest marks as launcher under Robolectric, with native graphics on
 * a screen fixed by the @Config qualifiers, against the stub server. It checks that this is the
 * login screen with phone and code fields, prints the visible view tree and saves a PNG of the
 * window under target/screenshots. main runs the same test through JUnitCore outside surefire and
 * sets the exit code from its result.
 */
package com.example.mamizhiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app the way the launcher would (the MAIN/LAUNCHER activity of the
 * manifest), against the stand-in server, prints its view tree and saves a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreenshotTest {

  /** {@code mvn -q test-compile exec:exec@run-app} runs this outside surefire. */
  public static void main(String[] args) {
    Result result = new JUnitCore().run(LaunchScreenshotTest.class);
    result.getFailures().forEach(f -> System.err.println(f.getTrace()));
    // Exits 0 only when every test passed, so a caller can tell success from the process status.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void launcherShowsLoginForm() throws Exception {
    System.out.println("server: " + ServerRule.server().url());
    Context context = RuntimeEnvironment.getApplication();
    // The intent comes from the package manager, so the screen under test is whatever the manifest
    // declares as launcher; the assertion below pins it to the login screen.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    // Runs work the launch posted to the main looper before views are read and drawn.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(LoginActivity.class, launcher);
    assertTrue(activity.findViewById(R.id.et_phone) instanceof EditText);
    assertTrue(activity.findViewById(R.id.et_code) instanceof EditText);

    View root = activity.getWindow().getDecorView();
    dump(root, "");
    // The bitmap takes the size of the laid-out decor view, which follows the configured screen
    // qualifiers.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File("target/screenshots/" + launcher.getSimpleName() + ".png");
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
    }
    System.out.println("screenshot: " + png.getAbsolutePath() + " " + root.getWidth() + "x" + root.getHeight());
  }

  private static void dump(View v, String indent) {
    // Views that are not visible are skipped with their whole subtree. Each printed line gives the
    // class, left and top within the parent, the size, and the text for text views, indented two
    // spaces per depth.
    if (v.getVisibility() != View.VISIBLE) return;
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getSimpleName()
        + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]" + text);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }
}
