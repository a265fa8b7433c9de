/*
 * Observes LiveData for EndlessIntroFragment, with kind choosing how each value is handled. Kind 0
 * expects a Boolean and forwards it to updateTitleConstraints. Any other kind expects a
 * TVODBilling and sets the tvOuttro text. That text is watching_now when a benefit exists;
 * otherwise it is a rent string filled with the first business model's price.
 */
package app.tornetro.ui;

import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.util2.AppUtilsKt;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.billing.TVODBilling;
import dorvivio.phim.tv.shared.models.billing.TvodBusinessModel;
import dorvivio.phim.tv.shared.models.detailvod.Details;
import dorvivio.phim.tv.ui.details.VideoIntroViewModel;
import kotlin.collections.CollectionsKt;

public final class IntroObserver implements Observer {
    public final int kind;
    public final EndlessIntroFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        int observerKind = this.kind;
        EndlessIntroFragment endlessIntroFragment = this.fragment;
        int defaultFlag = EndlessIntroFragment.DEFAULT_FLAG;
        String string;
        TvodBusinessModel businessModel;
        switch (observerKind) {
            case 0:
                // A value of another type makes the cast throw ClassCastException.
                Boolean bool = (Boolean) obj;
                endlessIntroFragment.updateTitleConstraints(bool.booleanValue());
                return;
            default:
                TVODBilling tVODBilling = (TVODBilling) obj;
                // If the lookup gives no view, the billing value is ignored and nothing is
                // updated.
                TextView textView = (TextView) endlessIntroFragment.findCachedView(R.id.tvOuttro);
                if (textView != null) {
                    // Both 0 and -1 mean no benefit. For example, type 2 shows watching_now, while
                    // type 0 goes on to a rent label.
                    boolean hasBenefit = tVODBilling.getBenefitInfo().getType() != 0
                            && tVODBilling.getBenefitInfo().getType() != -1;
                    if (hasBenefit) {
                        string = endlessIntroFragment.getString(R.string.watching_now);
                    } else {
                        VideoIntroViewModel videoIntroViewModel = endlessIntroFragment.getIntroViewModel();
                        LiveData liveData;
                        Details details;
                        String formattedPrice = null;
                        // Only type 1 uses tvod_btn_rent. A missing view model, LiveData
                        // or Details value falls through to tvod_btn_rent_all_epg.
                        if (videoIntroViewModel == null || (liveData = videoIntroViewModel.getContentDetails()) == null
                                || (details = (Details) liveData.getValue()) == null || details.getType() != 1) {
                            Object[] objArr = new Object[1];
                            // firstOrNull gives null for an empty bizInfo list, so the string is
                            // formatted with a null argument rather than failing.
                            businessModel = CollectionsKt.firstOrNull(tVODBilling.getBizInfo());
                            if (businessModel != null) {
                                formattedPrice = businessModel.getPrice();
                            }
                            objArr[0] = formattedPrice;
                            string = endlessIntroFragment.getString(R.string.tvod_btn_rent_all_epg, objArr);
                        } else {
                            Object[] objArr2 = new Object[1];
                            // Example: with a content type of 1 and a first business model priced
                            // "X", the label is tvod_btn_rent formatted with "X".
                            businessModel = CollectionsKt.firstOrNull(tVODBilling.getBizInfo());
                            if (businessModel != null) {
                                formattedPrice = businessModel.getPrice();
                            }
                            objArr2[0] = formattedPrice;
                            string = endlessIntroFragment.getString(R.string.tvod_btn_rent, objArr2);
                        }
                    }
                    textView.setText(string);
                    return;
                }
                return;
        }
    }

    public IntroObserver(EndlessIntroFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
