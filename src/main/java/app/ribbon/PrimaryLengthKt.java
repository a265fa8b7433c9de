/*
 * Returns the character length of the item's thumbnail_v4 URL; a null URL or null images throws.
 */
package app.ribbon;

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;

public final class PrimaryLengthKt {
    public static int primaryLength(DetailsItem detailsItem) {
        return detailsItem.getImages().getThumbnail_v4().length();
    }
}
