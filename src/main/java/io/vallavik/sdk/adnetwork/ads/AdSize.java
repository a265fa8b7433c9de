/*
 * Immutable width and height pair that can only be obtained through Companion, because the
 * constructor is private. Companion offers either one of six shared preset instances or a new
 * instance from forCustomBanner.
 */
package io.vallavik.sdk.adnetwork.ads;

import androidx.annotation.Keep;

@Keep
public final class AdSize{
    private final int width;
    private final int height;

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Keep
    public static final class Companion {
        /**
         * Accepts any values without checks, including zero or negative ones; AdView.adaptiveSize
         * uses it for sizes computed in dp.
         */
        public final AdSize forCustomBanner(int width, int height) {
            return new AdSize(width, height);
        }
        public final AdSize getBANNER() {
            return BANNER;
        }
        public final AdSize getFULL_BANNER() {
            return FULL_BANNER;
        }
        public final AdSize getLARGE_BANNER() {
            return LARGE_BANNER;
        }
        public final AdSize getRECTANGLE() {
            return RECTANGLE;
        }
        public final AdSize getMEDIUM_RECTANGLE() {
            return MEDIUM_RECTANGLE;
        }
        public final AdSize getVIDEO() {
            return VIDEO;
        }

        private Companion() {
        }

    }
    /**
     * The presets are singletons, so repeated getBANNER() calls return the same instance.
     */
    private static final AdSize BANNER = new AdSize(320, 50);
    private static final AdSize FULL_BANNER = new AdSize(468, 60);
    private static final AdSize LARGE_BANNER = new AdSize(320, 100);
    private static final AdSize RECTANGLE = new AdSize(250, 250);
    private static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    private static final AdSize VIDEO = new AdSize(480, 360);

    /**
     * Sits after the presets, and reading it runs AdSize's static initialisation, so the getters
     * never see an unset preset.
     */
    public static final Companion Companion = new Companion();
}
