package app.ribbon;

import kotlin.jvm.internal.Intrinsics;
import utils.ImageUrlUtils;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;

public final class LocalizedDescriptionKt {
    public static String localizedDescription(DetailsItem detailsItem, String message) {
        // The description image string with jpg swapped for webp; message names it if the result
        // is null.
        String replaceJpgWithWebp = ImageUrlUtils.replaceJpgWithWebp(detailsItem.getImages().getDescriptionImage());
        Intrinsics.checkNotNullExpressionValue(replaceJpgWithWebp, message);
        return replaceJpgWithWebp;
    }
}
