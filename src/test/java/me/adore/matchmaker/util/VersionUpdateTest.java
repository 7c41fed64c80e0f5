/*
 * Calls ViewUtils.showUpdateDialog with versions parsed from JSON into VersionInfoEntity, and
 * checks whether a VersionUpdateDialog shows or a toast appears. With the last argument false, an
 * equal or older version shows nothing; with it true, an equal or older version gets a toast,
 * while an empty or null version still shows nothing. Each test sets up a RegActivity and clears
 * the toast, so only its own calls count.
 */
package me.adore.matchmaker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.gson.Gson;

import me.adore.matchmaker.model.entity.VersionInfoEntity;
import me.adore.matchmaker.ui.activity.RegActivity;
import me.adore.matchmaker.view.toast.LatestToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** ViewUtils.showUpdateDialog against the app's version name, 1.0.0. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
  private RegActivity screen;

  @Before
  public void screen() {
    screen = Robolectric.buildActivity(RegActivity.class).setup().get();
    LatestToast.reset();
  }

  /**
   * Builds the entity through Gson from a JSON string; only the version varies, and the url is
   * fixed.
   */
  private static VersionInfoEntity version(String version) {
    return new Gson().fromJson("{\"version\":\"" + version + "\",\"url\":\"https://x.example/a.apk\"}",
        VersionInfoEntity.class);
  }

  @Test
  public void onlyANewerVersionOffersTheUpdate() {
    ViewUtils.showUpdateDialog(screen, version("1.0.0"), false);
    ViewUtils.showUpdateDialog(screen, version("0.9.9"), false);
    // An empty version and a null entity stay silent even with true, unlike the equal version
    // below.
    ViewUtils.showUpdateDialog(screen, version(""), true);
    ViewUtils.showUpdateDialog(screen, null, true);
    assertNull(ShadowDialog.getLatestDialog());
    assertNull(LatestToast.text());

    // Equal to the app's version with the flag true: a toast and no dialog.
    ViewUtils.showUpdateDialog(screen, version("1.0.0"), true);
    assertEquals("已是最新版本", LatestToast.text());
    assertNull(ShadowDialog.getLatestDialog());

    ViewUtils.showUpdateDialog(screen, version("1.0.1"), false);
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Only 1.0.1, newer by one in the last segment, opens the dialog.
    assertTrue(dialog instanceof VersionUpdateDialog);
    assertTrue(dialog.isShowing());
  }

  @Test
  public void aTwoDigitSegmentIsComparedAsANumber() {
    // 0.9.10 is older than 1.0.0, though its digits alone (0910) are more than 100.
    ViewUtils.showUpdateDialog(screen, version("0.9.10"), true);
    // Older with the flag set, so it gets the same toast as an equal version and no dialog.
    assertNull(ShadowDialog.getLatestDialog());
    assertEquals("已是最新版本", LatestToast.text());
  }
}
