package app.analytics4;

import app.activityresult.FeatureCheck;

import reports.ReportData;

import storage.ReportStorage;

/**
 * The kind of {@link SkuDetailsLoader} that an SDK's feature check calls to store a crash report,
 * under the shrinker's names. Nothing in the app uses it; the served SDK runs its own, so this file
 * stays out of the build.
 */
public final class SdkSkuDetailsLoader implements FeatureCheck.Callback {
    public final String skuId;

    @Override
    public void onChecked(boolean enabled) {
        // A report is written only when the check is enabled and both message and details exist.
        try {
            if (enabled) {
                ReportData util = new ReportData(this.skuId);

                if (util.message != null && util.details != null) {
                    ReportStorage.write(util.name, util.toString());
                }
            }
        } catch (Exception e) {
            // failures while storing the report are ignored
        }
    }

    public SdkSkuDetailsLoader(String skuId, int variant) {
        this.skuId = skuId;
    }
}
