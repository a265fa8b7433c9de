package app.ribbon;

import kotlin.jvm.internal.Intrinsics;
import utils.ImageUrlUtils;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;

public final class LocalizedNameKt {
    /**
     * The primary image string with jpg swapped for webp; message names it if the result is null.
     */
    public static String localizedName(DetailsItem detailsItem, String message) {
        String replaceJpgWithWebp = ImageUrlUtils.replaceJpgWithWebp(detailsItem.getImages().getPrimaryImage());
        Intrinsics.checkNotNullExpressionValue(replaceJpgWithWebp, message);
        return replaceJpgWithWebp;
    }
}
