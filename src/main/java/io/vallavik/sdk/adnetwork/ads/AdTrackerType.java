/*
 * Kinds of tracker event; the shown handlers fire only VIEWABLE.
 */
package io.vallavik.sdk.adnetwork.ads;

import androidx.annotation.Keep;

@Keep
public enum AdTrackerType {
    VIEWABLE,
    CLICKED,
    RENDERED;
}
