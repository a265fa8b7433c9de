/*
 * Receives permission results, a picked image, a camera bitmap and observed values, and applies
 * each to one InfoSubmitFormFragment. A single kind value, fixed at construction, decides which
 * handler runs for both callback interfaces, so one instance is registered per purpose. Image
 * handlers read the fragment's current side to choose where the path is saved and which preview is
 * filled. Named events drive the submit button, toasts, loading indicators and navigation to the
 * result screen.
 */
package app.talsaria;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import app.common2.AppActivity;
import app.common2.BaseFragment;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;

import java.io.File;

import kotlin.text.StringsKt;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormFragment;
import dorvivio.phim.tv.shared.models.bank.Bank;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.DefaultTextInputView;

public final class FormEventListener implements ActivityResultCallback,
        Observer {

    /**
     * Which handler this instance represents.
     */
    public final int kind;

    public final InfoSubmitFormFragment fragment;

    /**
     * The caller chooses kind and must register this instance for the matching result type,
     * because each branch casts without checking; kind 2, for example, expects a Uri.
     */
    public FormEventListener(InfoSubmitFormFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object obj) {

        // Kinds 0 and 1 expect a Boolean permission grant, 2 a picked Uri, and any other value,
        // including 4, a captured Bitmap.
        switch (kind) {
            case 0:
                onCameraPermissionResult((Boolean)obj, fragment);
                break;

            case 1:
                onGalleryPermissionResult((Boolean)obj, fragment);
                break;

            case 2:
                onImagePicked((Uri)obj, fragment);
                break;

            default:
                onPhotoCaptured((Bitmap)obj, fragment);
                break;
        }
    }

    private void onCameraPermissionResult(boolean success, InfoSubmitFormFragment fragment) {

        if (success) {
            // A fresh ContentValues replaces any earlier one, so the title and millisecond
            // timestamp describe only this capture.
            fragment.contentValues = new ContentValues();
            fragment.getContentValues().put("title", "MyPicture");
            fragment.getContentValues().put("description", "Photo taken on " + System.currentTimeMillis());
            Uri uri = null;
            Context context = fragment.getContext();
            if (context != null) {
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver != null) {
                    // Inserting a MediaStore row first gives the camera a Uri to write to; without
                    // a context or resolver the Uri stays null and the capture intent is still
                    // started.
                    uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fragment.getContentValues());
                }
            }
            fragment.setImageUri(uri);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", fragment.getImageUri());
            fragment.startActivityForResult(intent, fragment.getCameraRequestCode());
        }
    }

    private void onGalleryPermissionResult(boolean success, InfoSubmitFormFragment fragment) {

        if (success) {
            // Only JPEG images are offered; a denied permission does nothing.
            fragment.getGalleryLauncher().launch("image/jpeg", null);
        }
    }

    private void onImagePicked(Uri result, InfoSubmitFormFragment fragment) {

        if (result != null) {
            Uri fileUri = result;
            String filePath = null;
            try {
                Context context = fragment.getContext();
                ContentResolver contentResolver = context != null ? context.getContentResolver() : null;
                Cursor cursor =
                        contentResolver != null ? contentResolver.query(fileUri, null, null, null, null) : null;
                if (cursor != null) {
                    String documentId;
                    try {
                        // Only the first column of the first row is read, and the finally block
                        // closes the cursor even if that read throws.
                        cursor.moveToFirst();
                        documentId = cursor.getString(0);
                    } finally {
                        cursor.close();
                    }
                    // Keeps the text after the first colon: "image:42" gives "42"; with no colon
                    // indexOf returns -1, so the whole string is kept.
                    String imageId = documentId.substring(StringsKt.indexOf(documentId, ":", 0, false) + 1);
                    Context context2 = fragment.getContext();
                    ContentResolver contentResolver2 = context2 != null ? context2.getContentResolver() : null;
                    // Looks up the image row by that id to read its size and file path.
                    Cursor cursor_camera =
                            contentResolver2 != null ? contentResolver2.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_id = ? ", new String[]{ imageId },
                                                                                       null) : null;
                    Long size = null;
                    try {
                    if (cursor_camera != null) {
                        cursor_camera.moveToFirst();
                    }

                    if (cursor_camera != null) {
                        size = cursor_camera.getLong(cursor_camera.getColumnIndex("_size"));
                    }
                    // A file of 1,000,000 bytes or more leaves filePath null, which ends in the
                    // error toast below.
                    if (size != null && size.longValue() < 1000000L && cursor_camera != null) {
                        filePath = cursor_camera.getString(cursor_camera.getColumnIndex("_data"));
                    }
                    } finally {
                        if (cursor_camera != null) {
                            cursor_camera.close();
                        }
                    }
                }
            } catch (Exception e) {
                // Ignore
            }

            if (filePath != null) {
                fragment.showRetakeButton(fragment.getCurrentSide());
                fragment.saveImagePath("file://" + filePath, fragment.getCurrentSide());
                // A current side of 8 selects the front preview; any other value selects the back.
                AppCompatImageView appCompatImageView = (AppCompatImageView) fragment.findViewCached(fragment.getCurrentSide() == 8 ?
                        R.id.ivIdCardFront :
                        R.id.ivIdCardBack);
                if (appCompatImageView != null) {
                    Glide.with(fragment)
                            .load(fileUri)
                            .centerCrop()
                            .into(appCompatImageView);
                    // The side resets to -1 only after the preview is loaded; if the view is
                    // missing it keeps its value.
                    fragment.setCurrentSide(-1);
                    return;
                }
                return;
            }
            AppActivity.showToast(fragment.getHostActivity(), fragment.getString(R.string.input_pick_image_error), 0, null);
        }
    }

    private void onPhotoCaptured(Bitmap result, InfoSubmitFormFragment fragment) {

        if (result != null) {
            Bitmap bitmap = result;
            // The retake button and saved path both use the current side; if saving the file fails
            // no path is stored, yet the bitmap is still shown.
            fragment.showRetakeButton(fragment.getCurrentSide());
            File file = fragment.saveBitmapToFile(bitmap);
            if (file != null) {
                // Call this method to save the image file path
                String imagePath = Uri.fromFile(file).toString();
                fragment.saveImagePath(imagePath, fragment.getCurrentSide());
            }
            fragment.showCapturedImage(bitmap);
        }
    }

    @Override
    public void onChanged(Object obj) {

        // Kind 4 expects a Bank; every other kind used as an observer expects EventProperties.
        switch (kind) {
            case 4:
                onBankSelected((Bank)obj, fragment);
                break;

            default:
                onEvent((EventProperties)obj, fragment);
                break;
        }
    }

    private void onBankSelected(Bank bank, InfoSubmitFormFragment fragment) {

        // A null bank leaves the text unchanged.
        if (bank != null) {
            ((AppCompatTextView) fragment.findViewCached(R.id.inputBank)).setText(
                    bank.getDisplayName());
        }
    }

    private void onEvent(EventProperties properties, InfoSubmitFormFragment fragment) {

        // Nothing to handle without an event name
        String str_eventName = properties.eventName;
        if (str_eventName == null) {
            return;
        }

        // Unknown event names match no case and are ignored.
        switch (str_eventName) {
            case "ui/info_submit/validate_input": {
                // Get data from params
                Object obj_is_valid = properties.params.get("is_valid");
                Object obj_from_context = properties.params.get("from_context");
                Object obj_message = properties.params.get("message");
                // Only a Boolean true enables submit; null or a non-Boolean value disables it with
                // no toast, because the message branch needs an explicit false.
                boolean is_valid = Boolean.TRUE.equals(obj_is_valid);
                // Update submit button state
                ((MaterialButton)fragment.findViewCached(R.id.btnSubmit)).setEnabled(is_valid);

                // If is_valid is False, show error message
                if (Boolean.FALSE.equals(obj_is_valid)) {
                    // The invalid field is the view whose tag equals from_context; with no root
                    // view or no DefaultTextInputView under that tag, the button is disabled but
                    // nothing is shown.
                    View view = fragment.getView();
                    View focusView = view != null ? view.findViewWithTag(obj_from_context) : null;
                    if (focusView instanceof DefaultTextInputView) {
                        String message;
                        // A String is shown as is, an Integer is resolved as a string resource,
                        // and anything else gives an empty toast.
                        if (obj_message instanceof String) {
                            message = (String)obj_message;
                        }
                        else if (obj_message instanceof Integer) {
                            message = fragment.getString((int)obj_message);
                        }
                        else {
                            message = "";
                        }
                        AppActivity.showToast(fragment.getHostActivity(), message, 0, null);
                        ((DefaultTextInputView)focusView).requestFocus();
                    }
                }
                break;
            }

            case "ui/info_submit/submit_success":
                // Leaves the form for the result screen through the navigation graph action.
                NavHostFragment.findNavController(fragment)
                        .navigate(R.id.action_infoSubmitFormFragment_to_infoSubmitResultFragment, null, null);
                break;

            case "ui/show_toast": {
                Object obj_message = properties.params.get("message");
                // Same message rules as validation, except other types show no toast at all.
                if (obj_message instanceof Integer) {
                    fragment.showToast(fragment.getString((int)obj_message));
                }
                else if (obj_message instanceof String) {
                    fragment.showToast((String)obj_message);
                }
                break;
            }

            case "ui/show_loading":
                fragment.showLoading();
                break;

            case "ui/hide_loading":
                fragment.hideLoading();
                break;
        }
    }
}
