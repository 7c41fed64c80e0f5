/*
 * Checks how DisplayOptions turns an image url into the url to load. A sized http or https url
 * gets the size placed before the extension and a quality query added, and every other case gives
 * the url back unchanged. The second test builds thumbnail urls from the same url at quality 50.
 */
package me.adore.matchmaker.image;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayOptionsTest {

  private static final String URL = "http://127.0.0.1:8080/qr/123456.png";

  @Test
  public void onlySizedNonOriginalHttpUrlsAreResized() {
    // Height comes before width.
    assertEquals("http://127.0.0.1:8080/qr/123456=100x200.png?quality=91", new DisplayOptions(URL, 200, 100).resolveUrl());
    // An upper-case scheme and extension still count as resizable, and both are kept as written.
    assertEquals("HTTPS://H/A=100x100.PNG?quality=91", new DisplayOptions("HTTPS://H/A.PNG", 100, 100).resolveUrl());

    DisplayOptions original = new DisplayOptions(URL, 200, 100);
    // The original flag wins over the sizes it was built with, so the url is returned untouched.
    original.setOriginal(true);
    assertEquals(URL, original.resolveUrl());
    assertEquals(URL, new DisplayOptions(URL).resolveUrl());
    // One unset side (-1) is enough to leave the url as it is.
    assertEquals(URL, new DisplayOptions(URL, 200, -1).resolveUrl());
    // A local path has no http scheme and is not resized.
    assertEquals("/sdcard/qr.png", new DisplayOptions("/sdcard/qr.png", 200, 100).resolveUrl());
    // A null url resolves to an empty string rather than null.
    assertEquals("", new DisplayOptions(null, 200, 100).resolveUrl());
  }

  @Test
  public void thumbnailsAreAQuarterAbove500AHalfBelowAtQuality50() {
    // 800 and 600 are quartered to 200 and 150 and written as "150x200", in the same order as
    // resolveUrl uses.
    assertEquals("http://127.0.0.1:8080/qr/123456=150x200.png?quality=50",
        new DisplayOptions(URL, 800, 600, null, true, false).getThumbnailUrl());
    // Here the sides are halved instead: 600 becomes 300 and 500 becomes 250.
    assertEquals("http://127.0.0.1:8080/qr/123456=250x300.png?quality=50",
        new DisplayOptions(URL, 600, 500, null, true, false).getThumbnailUrl());
    // Unset sizes halve to 0, so only the quality is added.
    assertEquals(URL + "?quality=50", new DisplayOptions(URL, -1, -1, null, true, false).getThumbnailUrl());
    // With the fifth argument false, no thumbnail url is made at all.
    assertEquals(null, new DisplayOptions(URL, 800, 600, null, false, false).getThumbnailUrl());

    // A given thumbnail url is kept; an empty one is built from the url.
    assertEquals("http://t/small.png", new DisplayOptions(URL).setThumbnailUrl("http://t/small.png").getThumbnailUrl());
    // An empty thumbnail url counts as unset, so one is built from the main url.
    assertEquals(URL + "?quality=50", new DisplayOptions(URL).setThumbnailUrl("").getThumbnailUrl());
  }
}
