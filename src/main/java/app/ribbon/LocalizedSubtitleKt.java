/*
 * Returns the item's thumbnail_v4_tablet URL after UiUtils.replaceJpgWithWebp, throwing with
 * message as the name if the result is null; getImages() must not be null.
 */
package app.ribbon;

import kotlin.jvm.internal.Intrinsics;
import app.dispatch2.UiUtils;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;

public final class LocalizedSubtitleKt {
    public static String localizedSubtitle(DetailsItem detailsItem, String message) {
        String replaceJpgWithWebp = UiUtils.replaceJpgWithWebp(detailsItem.getImages().getThumbnail_v4_tablet());
        Intrinsics.checkNotNullExpressionValue(replaceJpgWithWebp, message);
        return replaceJpgWithWebp;
    }
}
