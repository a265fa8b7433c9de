/*
 * Applies three LiveData streams to the shop's VOD player fragment, with one observer per stream
 * and kind chosen at construction. Kind 0 reacts to a Boolean by hiding the controller, matching
 * the play and pause buttons to playback and switching between expanded and collapsed layouts
 * based on the view model's expanded flag. Kind 1 loads a Product's artwork. When the view model's
 * product name is non-empty, kind 1 also resets playback and passes that name to setVideoUrl. Any
 * other kind pauses, stops or resumes playback on dialog and end-screen events.
 */
package app.shop;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;


import app.ui.ViewAnimationUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.shop.Product;
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView;
import dorvivio.phim.tv.shared.player.filmtrip.PreviewTimeBar;
import kotlin.text.StringsKt;

public final class VodObserver implements Observer {
    /**
     * Selects the branch and the expected value type. The branch casts the value without checking
     * it.
     */
    public final int kind;
    public final ShopPlayerFragment fragment;

    public VodObserver(ShopPlayerFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                ShopPlayerFragment shopPlayerFragment = this.fragment;
                Boolean fullscreen = (Boolean) obj;
                int i = ShopPlayerFragment.DEFAULT_INDEX;
                // Only a non-null value matters here. The layout is chosen by the view model's
                // expanded flag, not by the Boolean's own value.
                if (fullscreen != null) {
                    fullscreen.booleanValue();
                    ((CustomExoPlayerView) shopPlayerFragment.findViewCached(R.id.vodPlayerView)).hideController();
                    // Exactly one of play and pause is visible: pause while playing, play
                    // otherwise.
                    if (shopPlayerFragment.getPlayerProps().isPlaying()) {
                        ImageButton exo_play = (ImageButton) shopPlayerFragment.findViewCached(R.id.exo_play);
                        ViewAnimationUtils.hide(exo_play);
                        ImageButton exo_pause = (ImageButton) shopPlayerFragment.findViewCached(R.id.exo_pause);
                        exo_pause.setVisibility(View.VISIBLE);
                    } else {
                        ImageButton exo_play2 = (ImageButton) shopPlayerFragment.findViewCached(R.id.exo_play);
                        exo_play2.setVisibility(View.VISIBLE);
                        ImageButton exo_pause2 = (ImageButton) shopPlayerFragment.findViewCached(R.id.exo_pause);
                        ViewAnimationUtils.hide(exo_pause2);
                    }
                    ProductViewModel shopViewModel = shopPlayerFragment.getShopViewModel();
                    // With a null view model the buttons are still updated, but neither layout is
                    // applied.
                    if (shopViewModel != null) {
                        // Expanded layout: the titles, full-screen button and time bar are shown,
                        // and the mute control, progress bar and back text are hidden. The
                        // full-screen button gets the exit icon.
                        if (shopViewModel.getExpanded()) {
                            ((TextView) shopPlayerFragment.findViewCached(R.id.tvPlayerTitle)).setVisibility(View.VISIBLE);
                            ImageView ibFullScreen = (ImageView) shopPlayerFragment.findViewCached(R.id.ibFullScreen);
                            if (ibFullScreen != null) {
                                ibFullScreen.setVisibility(View.VISIBLE);
                            }
                            PreviewTimeBar exo_progress = (PreviewTimeBar) shopPlayerFragment.findViewCached(R.id.exo_progress);
                            if (exo_progress != null) {
                                exo_progress.setVisibility(View.VISIBLE);
                            }
                            FrameLayout frMuteCtl = (FrameLayout) shopPlayerFragment.findViewCached(R.id.frMuteCtl);
                            if (frMuteCtl != null) {
                                ViewAnimationUtils.hide(frMuteCtl);
                            }
                            ProgressBar progressBar = (ProgressBar) shopPlayerFragment.findViewCached(R.id.progressBar);
                            if (progressBar != null) {
                                ViewAnimationUtils.hide(progressBar);
                            }
                            TextView tvBack = (TextView) shopPlayerFragment.findViewCached(R.id.tvBack);
                            if (tvBack != null) {
                                ViewAnimationUtils.hide(tvBack);
                            }
                            TextView tvTitle = (TextView) shopPlayerFragment.findViewCached(R.id.tvTitle);
                            if (tvTitle != null) {
                                tvTitle.setVisibility(View.VISIBLE);
                            }
                            // The close text shows only when position equals duration exactly. For
                            // example, a position of 59000 with a duration of 60000 keeps it
                            // hidden.
                            if (shopPlayerFragment.getPlayerProps().getPosition() == shopPlayerFragment.getPlayerProps().getDuration()) {
                                TextView tvCloseShop = (TextView) shopPlayerFragment.findViewCached(R.id.tvCloseShop);
                                if (tvCloseShop != null) {
                                    tvCloseShop.setVisibility(View.VISIBLE);
                                }
                            } else {
                                TextView tvCloseShop2 = (TextView) shopPlayerFragment.findViewCached(R.id.tvCloseShop);
                                if (tvCloseShop2 != null) {
                                    ViewAnimationUtils.hide(tvCloseShop2);
                                }
                            }
                            // Both title views get the current product title from productLiveData.
                            // A missing view model, LiveData or product leaves the text null.
                            TextView tvSecondTitle = (TextView) shopPlayerFragment.findViewCached(R.id.tvTitle);
                            if (tvSecondTitle != null) {
                                ProductViewModel shopViewModel2 = shopPlayerFragment.getShopViewModel();
                                LiveData liveData;
                                Product currentProduct;
                                tvSecondTitle.setText((shopViewModel2 == null || (liveData = shopViewModel2.productLiveData) == null || (currentProduct = (Product) liveData.getValue()) == null) ? null : currentProduct.getTitle());
                            }
                            TextView tvPlayerTitle = (TextView) shopPlayerFragment.findViewCached(R.id.tvPlayerTitle);
                            if (tvPlayerTitle != null) {
                                ProductViewModel shopViewModel3 = shopPlayerFragment.getShopViewModel();
                                LiveData liveData;
                                Product currentProduct;
                                tvPlayerTitle.setText((shopViewModel3 == null || (liveData = shopViewModel3.productLiveData) == null || (currentProduct = (Product) liveData.getValue()) == null) ? null : currentProduct.getTitle());
                            }
                            ImageView imageView = (ImageView) shopPlayerFragment.findViewCached(R.id.ibFullScreen);
                            if (imageView != null) {
                                imageView.setBackgroundResource(R.drawable.ic_exit_fullscreen);
                            }
                        } else {
                            // Collapsed layout: the titles are hidden, and the full-screen button,
                            // time bar, close text, mute control and progress bar are shown. The
                            // full-screen button gets the enter icon.
                            TextView tvSecondTitle2 = (TextView) shopPlayerFragment.findViewCached(R.id.tvTitle);
                            if (tvSecondTitle2 != null) {
                                ViewAnimationUtils.hide(tvSecondTitle2);
                            }
                            TextView tvPlayerTitle2 = (TextView) shopPlayerFragment.findViewCached(R.id.tvPlayerTitle);
                            ViewAnimationUtils.hide(tvPlayerTitle2);
                            ImageView ibFullScreen2 = (ImageView) shopPlayerFragment.findViewCached(R.id.ibFullScreen);
                            ibFullScreen2.setVisibility(View.VISIBLE);
                            PreviewTimeBar exo_progress2 = (PreviewTimeBar) shopPlayerFragment.findViewCached(R.id.exo_progress);
                            exo_progress2.setVisibility(View.VISIBLE);
                            TextView tvCloseShop3 = (TextView) shopPlayerFragment.findViewCached(R.id.tvCloseShop);
                            if (tvCloseShop3 != null) {
                                tvCloseShop3.setVisibility(View.VISIBLE);
                            }
                            FrameLayout frMuteCtl2 = (FrameLayout) shopPlayerFragment.findViewCached(R.id.frMuteCtl);
                            if (frMuteCtl2 != null) {
                                frMuteCtl2.setVisibility(View.VISIBLE);
                            }
                            ProgressBar progressBar2 = (ProgressBar) shopPlayerFragment.findViewCached(R.id.progressBar);
                            if (progressBar2 != null) {
                                progressBar2.setVisibility(View.VISIBLE);
                            }
                            ImageView imageView2 = (ImageView) shopPlayerFragment.findViewCached(R.id.ibFullScreen);
                            if (imageView2 != null) {
                                imageView2.setBackgroundResource(R.drawable.ic_intro_full_screen);
                            }
                        }
                    }
                }
                return;
            case 1:
                ShopPlayerFragment shopPlayerFragment2 = this.fragment;
                Product product = (Product) obj;
                int i2 = ShopPlayerFragment.DEFAULT_INDEX;
                if (product != null) {
                    // An empty artworkUrl is never built: when the StringsKt.isBlank check holds,
                    // artworkUrl stays null and no image load is requested.
                    String artworkUrl = StringsKt.isBlank(product.getImages().getThumbnail()) ? null : StringsKt.replace(product.getImages().getThumbnail(), ".jpg", ".webp", false);
                    if (artworkUrl != null) {
                        // Glide ties the image load to this fragment's lifecycle.
                        Glide.with(shopPlayerFragment2).load(artworkUrl).into((ImageView) shopPlayerFragment2.findViewCached(R.id.exo_artwork));
                    }
                    ProductViewModel shopViewModel4 = shopPlayerFragment2.getShopViewModel();
                    String productName = shopViewModel4 == null ? null : shopViewModel4.getProductName();
                    // A null or empty product name means no video is set up, and only the progress
                    // bar is hidden.
                    boolean hasVideo = productName != null && productName.length() > 0;
                    if (hasVideo) {
                        ProgressBar progressBar3 = (ProgressBar) shopPlayerFragment2.findViewCached(R.id.progressBar);
                        if (progressBar3 != null) {
                            progressBar3.setVisibility(View.VISIBLE);
                        }
                        // The playing flag is cleared and the resume position is set to 0L before
                        // the new URL is set. The ads loader is released and the mute state is
                        // reapplied afterwards.
                        shopPlayerFragment2.setPlaying(false);
                        shopPlayerFragment2.getShopViewModel();
                        shopPlayerFragment2.setResumePosition(0L);
                        shopPlayerFragment2.setVideoUrl(productName);
                        shopPlayerFragment2.releaseAdsLoader(null);
                        shopPlayerFragment2.updateMuteState();
                    } else {
                        ProgressBar progressBar4 = (ProgressBar) shopPlayerFragment2.findViewCached(R.id.progressBar);
                        if (progressBar4 != null) {
                            ViewAnimationUtils.hide(progressBar4);
                        }
                    }
                }
                return;
            default:
                ShopPlayerFragment shopPlayerFragment3 = this.fragment;
                EventProperties eventProperties = (EventProperties) obj;
                int i3 = ShopPlayerFragment.DEFAULT_INDEX;
                if (eventProperties != null) {
                    String eventName = eventProperties.eventName;
                    if (eventName != null) {
                        // The hash code is a quick first check and equals confirms the name, so a
                        // different name with the same hash does nothing.
                        int hashCode = eventName.hashCode();
                        if (hashCode != -1822740104) {
                            if (hashCode != 914396387) {
                                if (hashCode == 2108450255 && eventName.equals("ui/show_dialog")) {
                                    // A dialog opening pauses playback.
                                    shopPlayerFragment3.pausePlayback();
                                }
                            } else if (eventName.equals("ui/intro/show_endscreen")) {
                                // The end-screen event only clears the playing flag.
                                shopPlayerFragment3.setPlaying(false);
                            }
                        } else if (eventName.equals("ui/dismiss_dialog") && shopPlayerFragment3.isVisible()) {
                            shopPlayerFragment3.resumePlayback();
                        }
                    }
                }
        }
    }
}
