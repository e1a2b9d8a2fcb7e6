/*
 * Checks ThriftUtil's image lookup. getImageId returns JSON carrying an imgId for a bitmap, and
 * findImage returns the rectangle where that image sits in a larger bitmap, or null when it is
 * absent. A second test points the image.port system property at a closed port to show that a
 * failed connection gives null.
 */
package ink.ei.assistant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ink.ei.assistant.Collector;

@RunWith(RobolectricTestRunner.class)
public class ThriftUtilTest {
    @Rule
    public Collector collector = new Collector();

    // 白底上一块 6x4 的图案, 左上角在 (10, 5)
    private static Bitmap screen(boolean withPattern) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // Pixel i goes to column 10 + i % 6 and row 5 + i / 6; every fifth pixel is blue so the
        // pattern is not uniform, e.g. i = 7 is red at (11, 6) and i = 10 is blue at (14, 6).
        for (int i = 0; withPattern && i < 24; i++) {
            bitmap.setPixel(10 + i % 6, 5 + i / 6, i % 5 == 0 ? Color.BLUE : Color.RED);
        }
        return bitmap;
    }

    private static String imgId(Bitmap bitmap) throws Exception {
        return new JSONObject(ThriftUtil.getImageId(bitmap)).optString("imgId");
    }

    @Test
    public void findImageGivesWhereTheImageStandsOrNull() throws Exception {
        // The crop taken at (10, 5), 6 wide and 4 high, is exactly the pattern.
        String id = imgId(Bitmap.createBitmap(screen(true), 10, 5, 6, 4));
        // Right and bottom are exclusive: 10 + 6 = 16 and 5 + 4 = 9.
        assertEquals(new Rect(10, 5, 16, 9), ThriftUtil.findImage(screen(true), id));
        assertNull(ThriftUtil.findImage(screen(false), id));
    }

    @Test
    public void unreachableServiceGivesNull() throws Exception {
        System.setProperty("image.port", String.valueOf(Collector.closedPort()));
        assertNull(ThriftUtil.getImageId(screen(false)));
    }
}
