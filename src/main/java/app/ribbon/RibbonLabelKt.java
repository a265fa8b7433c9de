/*
 * Checks that label is non-null, naming message on failure, then has TagViews show or hide tagView
 * inside container based on range and detailsItem.isNew().
 */
package app.ribbon;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;

public final class RibbonLabelKt {
    public static void bindRibbonLabel(AppCompatTextView label, String message, DetailsItem detailsItem, int range, FrameLayout container, AppCompatTextView tagView) {
        Intrinsics.checkNotNullExpressionValue(label, message);
        TagViews.INSTANCE.toggleTagByRange(range, container, tagView, detailsItem.isNew());
    }
}
