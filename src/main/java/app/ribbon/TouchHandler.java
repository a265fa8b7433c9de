/*
 * One touch listener serves five owners, and the constructor decides which. Banner lifts or
 * cancels after a long press call onPageChanged with true, and gesture touches are fed to a
 * GestureDetector. Edit-text taps on the trailing icon switch password masking or clear the text,
 * and comment-fragment touches dispose a held subscription. Settings taps start the biometric
 * setup prompt, the password popup or biometric observation. Every branch returns false, leaving
 * the event to the view, except the settings branch, which returns true.
 */
package app.ribbon;

import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.crypto.Authenticator;
import app.details.actions.LiveStreamCommentFragment;
import app.popup.PopupDialog;
import app.more.callbacks.OpenSystemSettingsCallback;
import kotlin.jvm.internal.Intrinsics;
import ui.widget.ItemClickViewPager;
import dorvivio.phim.tv.customview.editext.CustomEditText;
import dorvivio.phim.tv.ui.more.SettingAppFragment;

public final class TouchHandler implements View.OnTouchListener {

    /**
     * 0 is banner, 1 gesture detector, 2 edit text, 3 comment fragment; 4 and any other value
     * reach the settings branch.
     */
    public final int type;

    public final Object target;

    public TouchHandler(GestureDetector gestureDetector) {
        this.type = 1;
        this.target = gestureDetector;
    }

    public TouchHandler(LiveStreamCommentFragment liveStreamCommentFragment) {
        this.type = 3;
        this.target = liveStreamCommentFragment;
    }

    public TouchHandler(CustomEditText customEditText) {
        this.type = 2;
        this.target = customEditText;
    }

    public TouchHandler(SettingAppFragment settingAppFragment) {
        this.type = 4;
        this.target = settingAppFragment;
    }

    public TouchHandler(BannerPagerAdapter bannerPagerAdapter) {
        this.type = 0;
        this.target = bannerPagerAdapter;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean setupRequired;
        boolean openSettings = false;
        switch (this.type) {
            case 0:
                BannerPagerAdapter bannerPagerAdapter = (BannerPagerAdapter) this.target;
                Intrinsics.checkNotNullParameter(bannerPagerAdapter, "this$0");
                int action = motionEvent.getAction();
                // Action 1 is ACTION_UP and 3 is ACTION_CANCEL. Because the flag is cleared here,
                // only the first lift or cancel after a long press calls onPageChanged with true.
                if ((action == 1 || action == 3) && bannerPagerAdapter.getEnabled()) {
                    bannerPagerAdapter.getOnPageChanged().invoke(Boolean.TRUE);
                    bannerPagerAdapter.setEnabled(false);
                    return false;
                }
                return false;
            case 1:
                GestureDetector gestureDetector = (GestureDetector) this.target;
                int defaultIndex = ItemClickViewPager.DEFAULT_INDEX;
                // The detector's own result is not used and false is returned, so the view still
                // receives the event.
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            case 2:
                CustomEditText customEditText = (CustomEditText) this.target;
                int defaultFlag = CustomEditText.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(customEditText, "this$0");
                // Index 2 of getCompoundDrawables is the right-hand drawable; without one, or on
                // any action other than ACTION_UP, nothing happens.
                if (customEditText.getCompoundDrawables()[2] != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (customEditText.isPasswordField()) {
                        Drawable drawable = customEditText.getPasswordIcon();
                        int intrinsicWidth = drawable != null ? drawable.getIntrinsicWidth() : 0;
                        // The touch hits the icon when x falls within the icon's width left of the
                        // right padding; for example, width 400, padding 16 and icon 48 need x
                        // above 336.
                        if (motionEvent.getX() > (customEditText.getWidth() - customEditText.getPaddingRight()) - intrinsicWidth) {
                            // The selection is carried across the transformation change so the
                            // cursor stays in place.
                            int selectionStart = customEditText.getSelectionStart();
                            int selectionEnd = customEditText.getSelectionEnd();
                            // While getPasswordHidden is true, the password transformation is
                            // applied and the flag then becomes false; when it is false, the
                            // transformation is removed and the flag becomes true.
                            if (customEditText.getPasswordHidden()) {
                                customEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            } else {
                                customEditText.setTransformationMethod(null);
                            }
                            customEditText.setSelection(selectionStart, selectionEnd);
                            customEditText.setPasswordHidden(!customEditText.getPasswordHidden());
                            customEditText.refreshPasswordIcon(true);
                            // Rewriting the action to 3, ACTION_CANCEL, makes the edit text's own
                            // handling see this touch as cancelled rather than as a tap.
                            motionEvent.setAction(3);
                        }
                    } else if (customEditText.isClearable()) {
                        Drawable clearDrawable = customEditText.getClearIcon();
                        int clearIconWidth = clearDrawable != null ? clearDrawable.getIntrinsicWidth() : 0;
                        // Same hit test using the clear icon's width; a missing icon counts as
                        // width 0.
                        if (motionEvent.getX() > (customEditText.getWidth() - customEditText.getPaddingRight()) - clearIconWidth) {
                            customEditText.setText("");
                            customEditText.updateClearIcon();
                        }
                    }
                }
                return false;
            case 3:
                LiveStreamCommentFragment liveStreamCommentFragment = (LiveStreamCommentFragment) this.target;
                int fragmentIndex = LiveStreamCommentFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveStreamCommentFragment, "this$0");
                // The subscription is read at touch time and dispose is skipped when it is null;
                // the touch is never consumed.
                io.reactivex.disposables.Disposable disposable = liveStreamCommentFragment.disposable;
                if (disposable != null) {
                    disposable.dispose();
                    return false;
                }
                return false;
            default:
                SettingAppFragment settingAppFragment = (SettingAppFragment) this.target;
                int defaultType = SettingAppFragment.DEFAULT_TYPE;
                Intrinsics.checkNotNullParameter(settingAppFragment, "this$0");
                // Only ACTION_UP acts, but every action returns true, so the view's own touch
                // handling never runs for these events.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Authenticator authenticator = settingAppFragment.getBiometricAuth();
                    if (authenticator != null && (setupRequired = authenticator.isSetupRequired())) {
                        openSettings = setupRequired;
                    }
                    // The order matters: the biometric setup prompt comes first; next, if the
                    // stored password has length 0, the password popup opens with 32; otherwise
                    // biometric observation starts.
                    if (openSettings) {
                        PopupDialog newInstance = PopupDialog.newInstance();
                        newInstance.setListener(new OpenSystemSettingsCallback(settingAppFragment));
                        newInstance.setPopupType("BIOMETRIC_OPEN_SETTING");
                        newInstance.show(settingAppFragment.getChildFragmentManager(), "");
                    } else if (settingAppFragment.getPreferenceStorage().getPassword().length() == 0) {
                        settingAppFragment.openPasswordPopup(32);
                    } else {
                        settingAppFragment.observeBiometric();
                    }
                }
                return true;
        }
    }
}
