/*
 * Routes four kinds of LiveData updates into a shop product detail screen, with one observer
 * instance per stream and kind chosen by the caller at creation. Kind 0 takes EventProperties and
 * acts on replay and close events. Kind 1 fills in the product details, the share and action
 * buttons and the related list from a Product. Kind 2 forwards a Boolean to the video layout, and
 * any other kind reads a CommentVieShop and updates the comment count on the second tab. The first
 * three kinds ignore null values.
 */
package app.shop;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.ui.ViewAnimationUtils;
import app.util2.AppUtilsKt;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.features.vieshop.VieShopDetailFragment;
import dorvivio.phim.tv.shared.models.comment.CommentVieShop;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.shop.Product;
import dorvivio.phim.tv.shared.models.shop.RelatedProduct;
import kotlin.text.StringsKt;

public final class VieShopObserver implements Observer {
    /**
     * Picks the branch, and so the expected value type. If the observed LiveData carries a
     * different type, the cast in onChanged fails.
     */
    public final int kind;
    public final VieShopDetailFragment fragment;

    public VieShopObserver(VieShopDetailFragment vieShopDetailFragment, int i) {
        this.kind = i;
        this.fragment = vieShopDetailFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                VieShopDetailFragment vieShopDetailFragment = this.fragment;
                EventProperties eventProperties = (EventProperties) obj;
                int i = VieShopDetailFragment.DEFAULT_VALUE;
                if (eventProperties != null) {
                    String eventName = eventProperties.eventName;
                    // Event names must match exactly. Any other name, or a null name, does
                    // nothing.
                    if (Intrinsics.areEqual(eventName, "ui/vieshop/intro_replay")) {
                        vieShopDetailFragment.addVideoFragment();
                    } else if (Intrinsics.areEqual(eventName, "ui/vieshop/close")) {
                        // Close leaves the detail screen by popping the navigation back stack.
                        NavHostFragment.findNavController(vieShopDetailFragment).popBackStack();
                    }
                }
                return;
            case 1:
                VieShopDetailFragment vieShopDetailFragment2 = this.fragment;
                Product product = (Product) obj;
                int i2 = VieShopDetailFragment.DEFAULT_VALUE;
                if (product != null) {
                    TextView textView = (TextView) vieShopDetailFragment2.findViewCached(R.id.tvName);
                    if (textView != null) {
                        textView.setText(product.getTitle());
                    }
                    TextView textView2 = (TextView) vieShopDetailFragment2.findViewCached(R.id.tvPrice);
                    if (textView2 != null) {
                        // Groups the amount using the default locale, so 1500000 becomes
                        // "1,500,000" where comma is the grouping separator. The result is then
                        // passed through StringsKt.replace and given a fixed suffix.
                        String format = String.format("%,d", Arrays.copyOf(new Object[]{Long.valueOf(product.getPrice().getAmount())}, 1));
                        // Commas are replaced with dots before the suffix is appended, so
                        // "1,500,000" is shown as "1.500.000" followed by the suffix.
                        textView2.setText(Intrinsics.stringPlus(StringsKt.replace(format, ',', '.', false), "\u00a0\u0111"));
                    }
                    TextView textView3 = (TextView) vieShopDetailFragment2.findViewCached(R.id.tvdes);
                    if (textView3 != null) {
                        textView3.setText(product.getDescription());
                    }
                    String uri = product.getUri();
                    FrameLayout frameLayout = (FrameLayout) vieShopDetailFragment2.findViewCached(R.id.rlActionNow);
                    if (frameLayout != null) {
                        // Each product update binds a new action that carries this product's uri,
                        // with 600L passed as the debounce interval.
                        ViewAnimationUtils.setOnDebouncedClickListener(frameLayout, 600L, new ReloadDetailAction(vieShopDetailFragment2, uri));
                    }
                    // The share link is shareUrl, or the product uri when shareUrl is empty. It is
                    // held in an ObjectRef that is passed to ShareProductAction.
                    Ref.ObjectRef objectRef = new Ref.ObjectRef();
                    objectRef.element = product.getShareUrl();
                    if (((CharSequence) objectRef.element).length() == 0) {
                        objectRef.element = product.getUri();
                    }
                    TextView textView4 = (TextView) vieShopDetailFragment2.findViewCached(R.id.tvShare);
                    if (textView4 != null) {
                        ViewAnimationUtils.setOnDebouncedClickListener(textView4, 600L, new ShareProductAction(vieShopDetailFragment2, product, objectRef));
                    }
                    List<RelatedProduct> relatedProduct = product.getRelatedProduct();
                    boolean hasRelated = true;
                    // A null list and an empty list are treated the same way.
                    if (relatedProduct == null || relatedProduct.isEmpty()) {
                        hasRelated = false;
                    }
                    // No related products: hide the divider and the heading, then return without
                    // touching the adapter.
                    if (!hasRelated) {
                        View divider1 = vieShopDetailFragment2.findViewCached(R.id.divider1);
                        if (divider1 != null) {
                            ViewAnimationUtils.hide(divider1);
                        }
                        TextView textView5 = (TextView) vieShopDetailFragment2.findViewCached(R.id.tvRelatedTitle);
                        if (textView5 != null) {
                            ViewAnimationUtils.hide(textView5);
                        }
                        return;
                    }
                    RelatedProductAdapter relatedProductAdapter = vieShopDetailFragment2.getRelatedAdapter();
                    if (relatedProductAdapter != null) {
                        List<RelatedProduct> relatedProduct2 = product.getRelatedProduct();
                        if (relatedProduct2 != null) {
                            // The adapter's list is replaced wholesale rather than merged, and
                            // then the whole list is redrawn.
                            relatedProductAdapter.getProducts().clear();
                            relatedProductAdapter.getProducts().addAll(relatedProduct2);
                            relatedProductAdapter.notifyDataSetChanged();
                        }
                    }
                    // The divider and heading are shown even when the adapter is null.
                    View divider12 = vieShopDetailFragment2.findViewCached(R.id.divider1);
                    if (divider12 != null) {
                        divider12.setVisibility(View.VISIBLE);
                    }
                    TextView textView6 = (TextView) vieShopDetailFragment2.findViewCached(R.id.tvRelatedTitle);
                    if (textView6 != null) {
                        textView6.setVisibility(View.VISIBLE);
                    }
                }
                return;
            case 2:
                VieShopDetailFragment vieShopDetailFragment3 = this.fragment;
                Boolean bool = (Boolean) obj;
                int i3 = VieShopDetailFragment.DEFAULT_VALUE;
                if (bool != null) {
                    // The layout update receives the Boolean only when it is non-null.
                    vieShopDetailFragment3.updateVideoLayout(bool);
                }
                return;
            default:
                VieShopDetailFragment vieShopDetailFragment4 = this.fragment;
                CommentVieShop commentVieShop = (CommentVieShop) obj;
                int i4 = VieShopDetailFragment.DEFAULT_VALUE;
                // A total of zero leaves the existing count text as it is. Any positive total is
                // written out.
                if (commentVieShop.getMetadata().getTotal() > 0L) {
                    TabLayout tabLayout2 = (TabLayout) vieShopDetailFragment4.findViewCached(R.id.tlMain);
                    TextView textView7 = null;
                    // The count sits in the custom view of the tab at index 1. A missing tab
                    // layout, tab, custom view or count view ends the update.
                    TabLayout.Tab commentTab = tabLayout2 != null ? tabLayout2.getTabAt(1) : null;
                    if (commentTab != null) {
                        View view2 = commentTab.getCustomView();
                        if (view2 != null) {
                            textView7 = (TextView) view2.findViewById(R.id.tvCommentCount);
                        }
                    }
                    if (textView7 == null) {
                        return;
                    }
                    // formatShortNumber receives the total boxed as a Long.
                    textView7.setText(AppUtilsKt.formatShortNumber(Long.valueOf(commentVieShop.getMetadata().getTotal())));
                }
                return;
        }
    }
}
