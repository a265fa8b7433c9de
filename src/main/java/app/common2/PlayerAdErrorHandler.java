/*
 * Ad error listener bound to one ad slot. On error it logs the slot position under the
 * "MultipleAds" tag and passes the same position, ads model and page back to the fragment's
 * handleAdPosition, which decides what happens next. The variant changes only the label in the
 * log; the three cases otherwise do the same work.
 */
package app.common2;

import android.util.Log;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;

import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.shared.base.BasePlayerFragment;
import dorvivio.phim.tv.shared.models.linkplay.AdsModel;

/**
 * Ad error listener whose log text depends on variant: 1 logs an VallaVik error, any other value a
 * GAM error.
 */
public final class PlayerAdErrorHandler implements AdErrorEvent.AdErrorListener {
    public final int variant;
    public final int position;
    public final BasePlayerFragment fragment;
    public final AdsModel adsModel;
    public final CharSequence currentPage;

    /**
     * Whichever branch runs, the same four values are stored, so the variant matters only in
     * onAdError.
     */
    public PlayerAdErrorHandler(int position, BasePlayerFragment basePlayerFragment, AdsModel adsModel, CharSequence charSequence, int variant) {
        this.variant = variant;
        if (variant != 1) {
            this.position = position;
            this.fragment = basePlayerFragment;
            this.adsModel = adsModel;
            this.currentPage = charSequence;
            return;
        }
        this.position = position;
        this.fragment = basePlayerFragment;
        this.adsModel = adsModel;
        this.currentPage = charSequence;
    }

    @Override
    public final void onAdError(AdErrorEvent event) {
        switch (this.variant) {


            // Case 0 and the default case log the same text, for example "GAM Error 2" for
            // position 2.
            case 0: {
                int position = this.position;
                BasePlayerFragment basePlayerFragment = this.fragment;
                AdsModel adsModel = this.adsModel;
                CharSequence charSequence = this.currentPage;
                // The null checks run when an error arrives, not at construction; a null fragment,
                // model or page throws here before anything is logged.
                Intrinsics.checkNotNullParameter(basePlayerFragment, "this$0");
                Intrinsics.checkNotNullParameter(adsModel, "$adsModel");
                Intrinsics.checkNotNullParameter(charSequence, "$currentPage");
                Log.d("MultipleAds", Intrinsics.stringPlus("GAM Error ", Integer.valueOf(position)));
                // The position is passed through unchanged, so the fragment handles the same slot
                // that failed.
                basePlayerFragment.handleAdPosition(position, adsModel, charSequence);

                break;
            }
            case 1: {
                int position = this.position;
                BasePlayerFragment basePlayerFragment = this.fragment;
                AdsModel adsModel = this.adsModel;
                CharSequence charSequence = this.currentPage;
                Intrinsics.checkNotNullParameter(basePlayerFragment, "this$0");
                Intrinsics.checkNotNullParameter(adsModel, "$adsModel");
                Intrinsics.checkNotNullParameter(charSequence, "$currentPage");
                // For example, position 3 logs "VallaVik Error 3".
                Log.d("MultipleAds", Intrinsics.stringPlus("VallaVik Error ", Integer.valueOf(position)));
                basePlayerFragment.handleAdPosition(position, adsModel, charSequence);

                break;
            }
            default: {
                int position = this.position;
                BasePlayerFragment basePlayerFragment = this.fragment;
                AdsModel adsModel = this.adsModel;
                CharSequence charSequence = this.currentPage;
                Intrinsics.checkNotNullParameter(basePlayerFragment, "this$0");
                Intrinsics.checkNotNullParameter(adsModel, "$adsModel");
                Intrinsics.checkNotNullParameter(charSequence, "$currentPage");
                Log.d("MultipleAds", Intrinsics.stringPlus("GAM Error ", Integer.valueOf(position)));
                basePlayerFragment.handleAdPosition(position, adsModel, charSequence);

                break;
            }
        }
    }
}
