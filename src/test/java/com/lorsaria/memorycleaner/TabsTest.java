/*
 * Robolectric tests that start MainActivity through LaunchApp after seeding the shadow package
 * manager, the shadow activity manager or a fake media provider, then check each tab's figures,
 * lists and button actions. Tabs are reached by pager index: 0 is home, 1 memory, 2 cache and 3
 * uninstaller. Every test seeds before it launches. Work the app posts takes effect only when a
 * test runs the main looper with idle, so most checks follow a click and an idle.
 */
package com.lorsaria.memorycleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorsaria.memorycleaner.activity.MainActivity;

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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each tab's job, through MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

  /**
   * Byte unit shared with LaunchApp, so seeded sizes and expected megabyte figures use the same
   * scale.
   */
  private static final long MB = LaunchApp.MB;

  private static Context context() {
    return RuntimeEnvironment.getApplication();
  }

  private static void idle() {
    // Runs every task queued on the main looper, which is how posted results such as finished
    // scans and closed dialogs reach the views here.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  /**
   * Registers a fake installed app with its cache size in a PackageStats; FLAG_INSTALLED is always
   * ORed in, so the flags argument only adds bits such as FLAG_SYSTEM.
   */
  private static void install(String packageName, String label, int flags, long cacheBytes) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    info.applicationInfo.nonLocalizedLabel = label;
    info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
    PackageStats stats = new PackageStats(packageName);
    stats.cacheSize = cacheBytes;
    shadowOf(context().getPackageManager()).addPackage(info, stats);
  }

  private static void clickDialogButton(int which) {
    // Presses a button on the most recent alert dialog, then idles so whatever the click posts has
    // run before the next assertion.
    ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
    idle();
  }

  @Test
  public void homeShowsTheFiguresAndItsRowsGoToMemory() {
    ActivityController<MainActivity> controller = LaunchApp.launch();
    MainActivity activity = controller.get();
    View screen = activity.getWindow().getDecorView();

    // RAM figures come from the state LaunchApp sets up: 3000 used of 4000 gives a bar at 75
    // percent.
    assertEquals("4000", text(screen, R.id.ram_value_max));
    assertEquals("3000", text(screen, R.id.ram_value_using));
    assertEquals(75, ((SeekBar) activity.findViewById(R.id.ram_seekbar)).getProgress());
    // ROM: 30720 of 65536 is 46.875 percent, which the home bar shows as 47.
    assertEquals("65536", text(screen, R.id.rom_value_max));
    assertEquals("30720", text(screen, R.id.rom_value_using));
    assertEquals(47, ((SeekBar) activity.findViewById(R.id.rom_seekbar)).getProgress());
    assertEquals(Build.VERSION.RELEASE, text(screen, R.id.android_value));

    // Both info rows jump to the memory page; the page is put back to 0 between them, so the
    // second check proves the ROM row moves it as well.
    activity.findViewById(R.id.ram_info).performClick();
    assertEquals(1, activity.page.getCurrentItem());
    activity.page.setCurrentItem(0);
    activity.findViewById(R.id.rom_info).performClick();
    assertEquals(1, activity.page.getCurrentItem());

    // After a restart (e.g. a rotation) the Home tab refreshes the restored page.
    activity = controller.recreate().get();
    activity.page.setCurrentItem(0);
    assertEquals("4000", text(activity.getWindow().getDecorView(), R.id.ram_value_max));
  }

  @Test
  public void memoryShowsTheArcsBoostsAndMoves() throws Exception {
    // Two running processes, another app and this app itself, so the boost can be seen to pick the
    // other one.
    ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.example.game", 2, new String[] { "com.example.game" });
    ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(context().getPackageName(), 1, new String[] { context().getPackageName() });
    ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
    shadowOf(am).setProcesses(Arrays.asList(other, own));
    MainActivity activity = LaunchApp.launch().get();
    View screen = activity.getWindow().getDecorView();

    // Reads the arc stub's private progress field by name, as the view has no getter; 75 is the
    // same 3000 of 4000 used.
    assertEquals(75, (int) ReflectionHelpers.getField(activity.findViewById(R.id.seek_arc_ram), "progress"));
    assertEquals("1000\nMB free", text(screen, R.id.seek_arc_ram_progress));
    // ROM arc: 46.875 percent shows as 46 here against 47 on home, and 65536 - 30720 = 34816 free.
    assertEquals(46, (int) ReflectionHelpers.getField(activity.findViewById(R.id.seek_arc_rom), "progress"));
    assertEquals("34816\nMB free", text(screen, R.id.seek_arc_rom_progress));

    activity.findViewById(R.id.button_ram).performClick();
    Dialog boosting = ShadowDialog.getLatestDialog();
    assertTrue(boosting instanceof ProgressDialog && boosting.isShowing());
    // The new figures are set only after the boost has started, so the 2000 free read at the end
    // must come from a refresh after the boost.
    ActivityManager.MemoryInfo freed = new ActivityManager.MemoryInfo();
    freed.totalMem = 4000 * MB;
    freed.availMem = 2000 * MB;
    shadowOf(am).setMemoryInfo(freed);
    // Waits up to 200 passes of 10 ms, about two seconds, for the boost dialog to close, idling
    // each time; sleeping between idles allows for work that completes in real time rather than on
    // the looper.
    for (int i = 0; i < 200 && boosting.isShowing(); i++) {
      Thread.sleep(10);
      idle();
    }
    assertFalse(boosting.isShowing());
    // The boost's last kill request names the other app, not this one.
    assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
    assertEquals("2000\nMB free", text(screen, R.id.seek_arc_ram_progress));

    // Memory tab shortcuts: clear cache goes to page 2, uninstall to page 3, and the info icon
    // opens an alert titled from memory_info_title.
    activity.findViewById(R.id.button_clear_cache).performClick();
    assertEquals(2, activity.page.getCurrentItem());
    activity.findViewById(R.id.button_uninstall).performClick();
    assertEquals(3, activity.page.getCurrentItem());
    activity.findViewById(R.id.memory_info).performClick();
    assertEquals(context().getString(R.string.memory_info_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
  }

  @Test
  public void cacheScansListsLargestFirstAndCleans() {
    // Three apps with 2 MB, no and 5 MB of cache: the empty one is left out and the rest sort by
    // size, Big first.
    install("com.example.small", "Small", 0, 2 * MB);
    install("com.example.none", "None", 0, 0);
    install("com.example.big", "Big", 0, 5 * MB);
    ActivityController<MainActivity> controller = LaunchApp.launch();
    MainActivity activity = controller.get();
    View screen = activity.getWindow().getDecorView();
    ListView list = (ListView) activity.findViewById(R.id.cacheList);
    // Counts every installed application, seeded or not, which is the total the scan progress text
    // reports.
    int apps = context().getPackageManager().getInstalledApplications(0).size();

    assertEquals(2, list.getAdapter().getCount());
    assertEquals("Big", text(list.getAdapter().getView(0, null, list), R.id.app_name));
    assertEquals("Small", text(list.getAdapter().getView(1, null, list), R.id.app_name));

    // Refresh shows progress at 0 before the looper runs; after idle the scan has gone through
    // every app and the bar is hidden.
    activity.findViewById(R.id.cache_refresh).performClick();
    assertEquals("Scanning 0/" + apps, text(screen, R.id.progressBarText));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
    idle();
    assertEquals("Scanning " + apps + "/" + apps, text(screen, R.id.progressBarText));
    assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    assertEquals(2, list.getAdapter().getCount());

    activity.findViewById(R.id.cache_info).performClick();
    assertEquals(context().getString(R.string.cache_clean_info_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

    // Confirming the delete must leave the progress dialog closed, the list empty and a toast for
    // 5 + 2 = 7 MB, formatted with formatShortFileSize.
    activity.findViewById(R.id.cache_delete).performClick();
    clickDialogButton(AlertDialog.BUTTON_POSITIVE);
    // The cleaning dialog was the last one shown, and it is closed.
    Dialog cleaning = ShadowDialog.getLatestDialog();
    assertTrue(cleaning instanceof ProgressDialog);
    assertFalse(cleaning.isShowing());
    assertEquals(0, list.getAdapter().getCount());
    assertEquals("Cache cleaned (" + Formatter.formatShortFileSize(activity, 7 * MB) + ")", ShadowToast.getTextOfLatestToast());

    // A restart while a scan runs: the new page scans again, the old one hears no more.
    activity.findViewById(R.id.cache_refresh).performClick();
    // Recreating right after a refresh starts a scan; after idle the new activity's list holds the
    // same two apps.
    activity = controller.recreate().get();
    idle();
    assertEquals(2, ((ListView) activity.findViewById(R.id.cacheList)).getAdapter().getCount());
  }

  @Test
  public void cacheDeleteWithNothingListedCleansNothing() {
    // With no apps seeded the cache list is empty, so confirming the delete must show no progress
    // dialog and no toast.
    MainActivity activity = LaunchApp.launch().get();

    activity.findViewById(R.id.cache_delete).performClick();
    clickDialogButton(AlertDialog.BUTTON_POSITIVE);

    assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    assertNull(ShadowToast.getLatestToast());
  }

  @Test
  public void uninstallerListsUserAppsAndAsksToRemoveOne() {
    // Two user apps and one with FLAG_SYSTEM; only user apps are listed, each row as label then
    // package name.
    install("com.example.notes", "Notes", 0, 0);
    install("com.example.game", "Game", 0, 0);
    install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM, 0);
    MainActivity activity = LaunchApp.launch().get();
    ListView list = (ListView) activity.findViewById(R.id.uninstallerList);

    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      rows.add(text(row, android.R.id.text1) + " " + text(row, android.R.id.text2));
    }
    assertTrue(rows.contains("Notes com.example.notes"));
    assertTrue(rows.contains("Game com.example.game"));
    assertFalse(rows.contains("System com.example.system"));

    int notes = rows.indexOf("Notes com.example.notes");
    // Clicking a row by its position must start ACTION_DELETE with that app's package: URI.
    list.performItemClick(null, notes, notes);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_DELETE, intent.getAction());
    assertEquals("package:com.example.notes", intent.getDataString());
  }

  /** MediaStore's tables: each kind of media (audio, video, images) has its own rows. */
  public static class MediaProvider extends ContentProvider {
    /**
     * Static, so it is shared by every test; each row holds kind, path, display name and size in
     * bytes as a string.
     */
    static final List<Object[]> ROWS = new ArrayList<>();

    /**
     * Keeps rows whose kind equals the URI's second path segment, as in MediaStore URIs like
     * external/audio/media, and returns their last three fields under the caller's projection;
     * selection, args and order are ignored, and a projection that does not name exactly three
     * columns makes MatrixCursor reject the row.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      MatrixCursor cursor = new MatrixCursor(projection);
      for (Object[] row : ROWS) {
        if (uri.getPathSegments().get(1).equals(row[0])) {
          cursor.addRow(Arrays.copyOfRange(row, 1, 4));
        }
      }
      return cursor;
    }

    public boolean onCreate() {
      return true;
    }

    public String getType(Uri uri) {
      return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  private static String media(String kind, String name) throws Exception {
    // Creates an empty file in the cache dir but registers a size of MB, so the listed size comes
    // from the row, not the file; the path is returned for later checks.
    File file = new File(context().getCacheDir(), name);
    file.createNewFile();
    MediaProvider.ROWS.add(new Object[] { kind, file.getPath(), name, String.valueOf(MB) });
    return file.getPath();
  }

  @Test
  public void filesListsTheMediaAndPlaysOrDeletesAFile() throws Exception {
    // ROWS outlives a single test, so it is cleared before seeding.
    MediaProvider.ROWS.clear();
    String song = media("audio", "song.mp3");
    media("audio", "other.mp3");
    // gone.mp3 has a row but no file, and the audio group still shows only two entries, so rows
    // whose file is missing are skipped.
    new File(media("audio", "gone.mp3")).delete();
    media("video", "clip.mp4");
    media("images", "photo.jpg");
    Robolectric.setupContentProvider(MediaProvider.class, "media");
    MainActivity activity = LaunchApp.launch().get();
    ExpandableListView files = (ExpandableListView) activity.findViewById(R.id.filesExpandableList);

    // Groups come in the order audio, video, images.
    assertEquals(2, files.getExpandableListAdapter().getChildrenCount(0));
    assertEquals(1, files.getExpandableListAdapter().getChildrenCount(1));
    assertEquals(1, files.getExpandableListAdapter().getChildrenCount(2));
    View row = files.getExpandableListAdapter().getChildView(0, 0, false, null, files);
    assertEquals("song.mp3", text(row, android.R.id.text1));
    // One MB of bytes shows as 1.00 MB.
    assertEquals(String.format("%.2f MB", 1f), text(row, android.R.id.text2));

    // With group 0 expanded, flat position 1 is its first child, song.mp3; each click opens a
    // dialog whose negative button cancels, positive plays and neutral deletes.
    files.expandGroup(0);
    files.performItemClick(null, 1, 0);
    clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
    assertTrue(new File(song).exists());
    assertNull(shadowOf(activity).getNextStartedActivity());

    files.performItemClick(null, 1, 0);
    clickDialogButton(AlertDialog.BUTTON_POSITIVE);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("audio/*", view.getType());

    files.performItemClick(null, 1, 0);
    clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
    // Delete removes the file on disk and drops it from the group, leaving one audio entry.
    assertFalse(new File(song).exists());
    assertEquals(1, files.getExpandableListAdapter().getChildrenCount(0));
  }

  @Test
  public void processesListsTheServicesOutsideTheSystemPrefixes() {
    List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
    // Three services named by process; com.android.phone and system are excluded, leaving only the
    // music one.
    for (String process : new String[] { "com.example.music", "com.android.phone", "system" }) {
      ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
      service.process = process;
      service.service = new ComponentName(process, process + ".PlayerService");
      services.add(service);
    }
    shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    MainActivity activity = LaunchApp.launch().get();
    ListView list = (ListView) activity.findViewById(R.id.processList);

    assertEquals(1, list.getAdapter().getCount());
    View row = list.getAdapter().getView(0, null, list);
    // A row shows the process, then the service's class name.
    assertEquals("com.example.music", text(row, android.R.id.text1));
    assertEquals("com.example.music.PlayerService", text(row, android.R.id.text2));
  }
}
