/*
 * Returns the character length of the item's thumbnail_v4_tablet URL; a null URL or null images
 * throws.
 */
package app.ribbon;

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;

public final class SecondaryLengthKt {
    public static int secondaryLength(DetailsItem detailsItem) {
        return detailsItem.getImages().getThumbnail_v4_tablet().length();
    }
}
