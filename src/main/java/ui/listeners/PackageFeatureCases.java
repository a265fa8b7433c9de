package ui.listeners;

import dorvivio.phim.tv.shared.const_.PackageFeature;

/**
 * The case of ViewClickListener's payment-prompt switch for each PackageFeature, by ordinal: 1 remove
 * ads, 2 audio/subtitle, 3 quality, 4 SVOD trial; 0 (no case) for the others.
 */
final class PackageFeatureCases {
    static final int[] TABLE = new int[PackageFeature.values().length];

    static {
        TABLE[PackageFeature.REMOVE_ADS.ordinal()] = 1;
        TABLE[PackageFeature.FEATURE_AUDIO_SUBTITLE.ordinal()] = 2;
        TABLE[PackageFeature.FEATURE_QUALITY.ordinal()] = 3;
        TABLE[PackageFeature.SVOD_TRIAL.ordinal()] = 4;
    }

    private PackageFeatureCases() {
    }
}
