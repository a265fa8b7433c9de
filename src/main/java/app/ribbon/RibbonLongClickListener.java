/*
 * On a long press, looks up the item at the stored position in the touch point adapter. It passes
 * that item, the position and the stored color to the adapter's onItemSelected function.
 */
package app.ribbon;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class RibbonLongClickListener implements View.OnLongClickListener {

    public final TouchPointAdapter adapter;

    public final int position;

    public final String color;

    public RibbonLongClickListener(TouchPointAdapter touchPointAdapter, int position, String color) {
        this.adapter = touchPointAdapter;
        this.position = position;
        this.color = color;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        TouchPointAdapter touchPointAdapter = this.adapter;
        int itemPosition = this.position;
        String touchPointColor = this.color;
        Intrinsics.checkNotNullParameter(touchPointAdapter, "this$0");
        Intrinsics.checkNotNullParameter(touchPointColor, "$randomTouchPointColor");
        kotlin.jvm.functions.Function3 onItemSelected = touchPointAdapter.getOnItemSelected();
        // The item is read from the adapter's list at press time, not captured at construction.
        Object item = touchPointAdapter.getItems().get(itemPosition);
        Intrinsics.checkNotNullExpressionValue(item, "mRibbonResponse[position]");
        onItemSelected.invoke(item, itemPosition, touchPointColor);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
