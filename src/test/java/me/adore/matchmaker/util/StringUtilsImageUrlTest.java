package me.adore.matchmaker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsImageUrlTest {

  @Test
  public void resizedUrlPutsTheSizeBeforeTheExtensionAndAddsTheQualityOnce() {
    assertEquals("http://127.0.0.1:8080/qr/123456=100x80.png?quality=91",
        StringUtils.buildResizedImageUrl("http://127.0.0.1:8080/qr/123456.png", 100, 80, 91));
    assertEquals("http://127.0.0.1:8080/qr/123456=200x200.png?quality=91",
        StringUtils.buildImageUrl("http://127.0.0.1:8080/qr/123456.png", 200));
    // Without both sides, or without an extension, only the quality; never a size in the host.
    assertEquals("http://a.com/qr.png?quality=50", StringUtils.buildResizedImageUrl("http://a.com/qr.png", 0, 80, 50));
    assertEquals("http://127.0.0.1:8080/qr/123456?quality=91",
        StringUtils.buildResizedImageUrl("http://127.0.0.1:8080/qr/123456", 100, 80, 91));

    // Already carrying a quality, not http, or empty: as it is (null for empty).
    assertEquals("http://a.com/qr=1x1.png?quality=91",
        StringUtils.buildResizedImageUrl("http://a.com/qr=1x1.png?quality=91", 100, 80, 91));
    assertEquals("file:///sdcard/qr.png", StringUtils.buildResizedImageUrl("file:///sdcard/qr.png", 100, 80, 91));
    assertNull(StringUtils.buildResizedImageUrl("", 100, 80, 91));
  }

  @Test
  public void decodeTruncatedLeavesOutOnlyAnUnfinishedLastCharacter() {
    byte[] bytes = {0x41, (byte) 0xE4, (byte) 0xB8, (byte) 0xAD};  // "A中" in UTF-8
    assertEquals("A中", StringUtils.decodeTruncated(bytes, 4, "UTF-8"));
    assertEquals("A", StringUtils.decodeTruncated(bytes, 3, "UTF-8"));
  }
}
