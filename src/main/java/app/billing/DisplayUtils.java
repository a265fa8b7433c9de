/*
 * Converts dp to pixels, scales an image size to the screen width, and classifies screens by their
 * layout size class and density.
 */
package app.billing;

import android.content.Context;
import android.content.res.Resources;

import size.ImageSize;

public class DisplayUtils {

    public static int dpToPx(Context context, float dpValue) {
        // a missing context yields -1 before rounding, not a scaled value
        float px = context == null ? -1.0F : context.getResources().getDisplayMetrics().density * dpValue;
        // Adding 0.5 before truncation rounds to the nearest pixel: density 2.0 and 10.5 dp give
        // 21.5, which becomes 22. A null context gives (int)(-0.5), which is 0.
        return (int) (px + 0.5F);
    }

    public static ImageSize computeSize(Context context, int width, int height) {
        ImageSize imageSize = new ImageSize();

        // Any exception leaves imageSize with whatever defaults ImageSize gives its fields.
        try {
            int widthScreen = ScreenUtils.INSTANCE.percentOfShortSide(100.0);
            float w = DisplayUtils.dpToPx(context, width);
            float h = DisplayUtils.dpToPx(context, height);
            // Scales w by the ratio of widthScreen to 375 dp in pixels. With widthScreen 1080 and
            // density 3, 375 dp is 1125 px, so a 100 dp width (300 px) becomes 288.
            float scale = (float) widthScreen / DisplayUtils.dpToPx(context, 375.0F) * w;
            imageSize.width = (int) scale;
            // Keeps the aspect ratio: continuing the example, a 50 dp height (150 px) becomes 150
            // * 288 / 300 = 144.
            imageSize.height = (int) (h * scale / w);
        } catch (Exception e) {
        }

        return imageSize;
    }

    // only the "large" size class counts, combined with one of the listed densities
    public static boolean isTablet(Context context) {
        boolean isLargeScreen = (context.getResources().getConfiguration().screenLayout & 15) == 3;
        if (!isLargeScreen) return false;
        int screenLayout2 = Resources.getSystem().getDisplayMetrics().densityDpi;
        return screenLayout2 == 160 ||
                screenLayout2 == 240 ||
                screenLayout2 == 160 ||
                screenLayout2 == 213 ||
                screenLayout2 == 320;
    }

    public static boolean isLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout & 15;
        // Unlike isTablet, this accepts large (3) and every larger size class such as xlarge (4),
        // with no density check.
        return screenLayout >= 3;
    }
}
