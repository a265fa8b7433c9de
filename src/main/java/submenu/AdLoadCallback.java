package submenu;

import io.vallavik.sdk.adnetwork.ads.NativeAd;

import kotlin.Pair;

import io.reactivex.functions.Consumer;

import dorvivio.phim.tv.shared.const_.LoadState;
import dorvivio.phim.tv.shared.models.SectionWrapper;
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel;

/**
 * Handles ribbon ad load results: kinds 0 and 2 store the loaded ad, the other kinds report a failure.
 */
public final class AdLoadCallback implements Consumer {
    public final int kind;
    public final SectionWrapper ribbonSection;
    public final SubMenuChildViewModel viewModel;

    public AdLoadCallback(SectionWrapper sectionWrapper, SubMenuChildViewModel subMenuChildViewModel, int kind) {
        this.kind = kind;
        this.ribbonSection = sectionWrapper;
        this.viewModel = subMenuChildViewModel;
    }

    /**
     * Same fields as the other constructor; only the argument order differs.
     */
    public AdLoadCallback(SubMenuChildViewModel subMenuChildViewModel, SectionWrapper sectionWrapper, int kind) {
        this.kind = kind;
        this.viewModel = subMenuChildViewModel;
        this.ribbonSection = sectionWrapper;
    }

    @Override
    public final void accept(Object obj) {
        // kind picks how obj is read: 0 expects an vallavik NativeAd and 2 a Google Mobile Ads
        // NativeAd, both stored as loaded. Kind 1 and every other value report failure and ignore
        // obj.
        switch (kind) {
            case 0:
                ribbonSection.setData((NativeAd) obj);
                ribbonSection.setState(LoadState.LOADED);
                // The pair holds the section with 0 after a loaded ad, and -1 on failure.
                viewModel.getSectionUpdateLiveData().postValue(new Pair<>(ribbonSection, 0));
                return;
            case 1:
                viewModel.getSectionUpdateLiveData().postValue(new Pair<>(ribbonSection, -1));
                return;
            case 2:
                ribbonSection.setData((com.google.android.gms.ads.nativead.NativeAd) obj);
                ribbonSection.setState(LoadState.LOADED);
                viewModel.getSectionUpdateLiveData().postValue(new Pair<>(ribbonSection, 0));
                return;
            default:
                viewModel.getSectionUpdateLiveData().postValue(new Pair<>(ribbonSection, -1));
                return;
        }
    }
}
