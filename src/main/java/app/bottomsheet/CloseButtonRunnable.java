package app.bottomsheet;

import android.widget.ImageView;

/**
 * Posted by {@link BottomSheetMenuBuilder#build()} on the sheet's close button: a tap on it closes
 * the sheet. The button shows in list mode only.
 */
public final class CloseButtonRunnable implements Runnable {
    public final MenuData menuData;
    public final ImageView closeButton;
    public final BottomSheetMenuDialog sheet;

    public CloseButtonRunnable(MenuData menuData, ImageView closeButton, BottomSheetMenuDialog sheet) {
        this.menuData = menuData;
        this.closeButton = closeButton;
        this.sheet = sheet;
    }

    @Override
    public void run() {
        closeButton.setVisibility(menuData.mode == 1 ? ImageView.VISIBLE : ImageView.GONE);
        closeButton.setOnClickListener(v -> sheet.dismiss());
    }
}
