/*
 * Loads the investor logo URL held by the response detail into the given image view through the
 * supplied Glide request manager.
 */
package app.zaltevan.game;

import android.widget.ImageView;

import dorvivio.phim.tv.shared.models.zaltevan.TermConditionResponseDetail;

public final class AdLogoLoader {
    public static void loadAdLogo(TermConditionResponseDetail termConditionResponseDetail, com.bumptech.glide.RequestManager request, ImageView request2) {
        request.load(termConditionResponseDetail.getInvestorLogo()).into(request2);
    }
}
