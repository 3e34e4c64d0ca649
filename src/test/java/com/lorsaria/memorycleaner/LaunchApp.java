/*
 * A Robolectric harness that fakes the device's memory and storage, starts MainActivity through
 * its full start-up sequence, and renders the resulting window to a PNG. MainActivityTest also
 * calls launch, so every test there sees the same device figures.
 */
package com.lorsaria.memorycleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.lorsaria.memorycleaner.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileOutputStream;

/**
 * The app's start in its host: gives the device its figures, launches MainActivity as the launcher
 * would, prints the log and saves the screen to target/screen.png.
 * Run: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

  static final long MB = 1024 * 1024;

  /** The host's part: a device with 4000 MB of RAM (1000 available) and 64 GB of storage (34 GB free). */
  public static void giveDeviceFigures() {
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    // MemoryUtils divides by 1 MB, so these read back as 4000 and 1000.
    memoryInfo.totalMem = 4000 * MB;
    memoryInfo.availMem = 1000 * MB;
    Context context = RuntimeEnvironment.getApplication();
    shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
    // StatFs counts 4096-byte blocks: 256 of them make a MB.
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 64 * 1024 * 256, 34 * 1024 * 256, 34 * 1024 * 256);
  }

  public static ActivityController<MainActivity> launch() {
    // Prints Log output to the console, so it appears in the test run.
    ShadowLog.stream = System.out;
    giveDeviceFigures();
    // setup() drives create, start, postCreate, resume and visible in order.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    // Runs the work already posted to the main thread before the caller inspects the activity.
    shadowOf(Looper.getMainLooper()).idle();
    return controller;
  }

  @Test
  public void start() throws Exception {
    View screen = launch().get().getWindow().getDecorView();
    // The bitmap takes the decor view's current width and height.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    // Writes into the target directory, which Maven creates when it builds.
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
