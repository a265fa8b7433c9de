/*
 * Routes results from LiveData observers and RxJava consumers to the screen or view model that
 * created this instance, updating its views, adapters or fields. Each constructor pairs a fixed
 * kind with its target, and both callbacks switch on that kind to choose a branch and cast the
 * target. accept handles Rx emissions: errors for the password popup and short video player, and
 * the watch-later response. onChanged handles LiveData values for the other screens. Because each
 * switch ends in a default branch with an unchecked cast, an instance must be registered only
 * through the callback that handles its kind.
 */
package app.popup;

import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.shortvideo.endscreen.DetailsAdapter;
import kotlin.Pair;
import ui.bottomsheet.CommentBottomSheet;
import app.common.ErrorResponseParser;
import app.common2.BaseFragment;
import avatar.AvatarAdapter;
import app.tasks.ActionRunnable;
import io.reactivex.functions.Consumer;
import app.ui.ViewAnimationUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.dispatch6.SwitchClickListener;
import app.ribbon.DetailsRibbonAdapter;
import app.util2.AppUtilsKt;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.TextFieldInput;
import dorvivio.phim.tv.shared.models.Result;
import dorvivio.phim.tv.shared.models.cnwatch.WatchLaterResponse;
import dorvivio.phim.tv.shared.models.comment.Metadata;
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject;
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem;
import dorvivio.phim.tv.shared.models.ribbon.details.Images;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.shared.models.user.ValidReferral;
import dorvivio.phim.tv.ui.popup.pass_input.PopupPasswordInputViewModel;
import dorvivio.phim.tv.ui.resume.ContinueWatchingFragment;
import dorvivio.phim.tv.ui.ribbonlist.taldatia.TaldaTiaFragment;
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel;
import dorvivio.phim.tv.ui.short_video.endscreen_suggestion.EndScreenSuggestionShortContent;
import dorvivio.phim.tv.ui.user.chooseavatar.ChooseAvatarFragment;
import dorvivio.phim.tv.ui.user.multi_profile.ForgotPassFragment;
import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment;
import dorvivio.phim.tv.ui.user.multi_profile.info.EditUserProfileFragment;
import dorvivio.phim.tv.ui.user.share_code.InputReferralCodeFragment;
import dorvivio.phim.tv.ui.watchlater.WatchLaterFragment;
import androidx.core.os.BundleKt;

/**
 * One class serves eleven screens and view models (UnderConstructionDialog's kind 0 observer now
 * stands in the dialog). The constructor fixes the kind, and the kind
 * decides which branch runs and which type the target is cast to. Kinds 1, 4 and 12 are handled in
 * accept, and all other kinds in onChanged.
 */
public final class ResultDispatcher implements Observer, Consumer {
    // Selects which target type and handler this instance serves.
    public final int kind;
    /**
     * Owner of the callback, kept as Object and cast back in the branch chosen by kind; a target
     * whose type differs from that branch's cast throws ClassCastException.
     */
    public final Object target;

    /**
     * Receives Rx values; kinds 1 and 4 get a Throwable, and every other kind falls to the default
     * branch, which expects a WatchLaterResponse for a kind-12 instance.
     */
    @Override
    public void accept(Object object) {
        switch (this.kind) {
            case 1: {
                // The failure is turned into an error response by the view model's parser, and its
                // message is posted as the PIN text. LiveData.setValue throws when called off the
                // main thread, so this consumer must be delivered there.
                PopupPasswordInputViewModel popupPasswordInputViewModel = (PopupPasswordInputViewModel) this.target;
                Throwable throwable = (Throwable) object;
                androidx.lifecycle.MutableLiveData<String> mutablePinText = popupPasswordInputViewModel.getMutablePinText();
                ErrorResponseParser helper = popupPasswordInputViewModel.getHelper();
                mutablePinText.setValue(helper.toErrorResponse(throwable).getMessage());
                return;
            }
            case 4: {
                ShortVideoPlayerViewModel shortVideoPlayerViewModel = (ShortVideoPlayerViewModel) this.target;
                Throwable throwable = (Throwable) object;
                String message = throwable.getMessage();
                // A Throwable with no message shows an empty toast rather than passing null on.
                shortVideoPlayerViewModel.showToast(message == null ? "" : message);
                return;
            }
            default: {
                WatchLaterFragment watchLaterFragment = (WatchLaterFragment) this.target;
                WatchLaterResponse response = (WatchLaterResponse) object;
                // The progress bar is hidden first so loading ends even before the posted runnable
                // runs; a missing view is skipped.
                ProgressBar progressBar = (ProgressBar) watchLaterFragment.findCachedView(R.id.progressBar);
                if (progressBar != null) {
                    ViewAnimationUtils.hide(progressBar);
                }
                // requireActivity throws IllegalStateException if the fragment is detached, so
                // this must run while the fragment is attached.
                watchLaterFragment.requireActivity().runOnUiThread(new ActionRunnable(watchLaterFragment, response));
                return;
            }
        }
    }

    /**
     * Receives LiveData values for kinds 2, 3 and 5 to 10; the default branch serves kind 11, so a
     * kind-12 instance registered here would fail its cast.
     */
    @Override
    public void onChanged(Object object) {
        switch (this.kind) {
            case 2: {
                ContinueWatchingFragment continueWatchingFragment = (ContinueWatchingFragment) this.target;
                List list = (List) object;
                ProgressBar progressBar = (ProgressBar) continueWatchingFragment.findCachedView(R.id.progressBar);
                if (progressBar != null) {
                    ViewAnimationUtils.hide(progressBar);
                }
                // Page 0 replaces the adapter contents or shows the empty layout; any later page
                // appends to what is already shown.
                if (continueWatchingFragment.getViewModel().getPage() == 0) {
                    // A null or empty first page shows the empty layout and leaves the adapter
                    // untouched, so old items stay in place.
                    if (list == null || list.isEmpty()) {
                        View emptyLayout = continueWatchingFragment.findCachedView(R.id.layout_empty);
                        if (emptyLayout != null) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        DetailsRibbonAdapter adapter = continueWatchingFragment.adapter;
                        if (adapter != null && list != null) {
                            // Clearing before addAll makes a reloaded first page replace, not
                            // duplicate, earlier rows.
                            adapter.getItems().clear();
                            adapter.getItems().addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                        View emptyLayout = continueWatchingFragment.findCachedView(R.id.layout_empty);
                        if (emptyLayout != null) {
                            ViewAnimationUtils.hide(emptyLayout);
                        }
                    }
                } else {
                    DetailsRibbonAdapter adapter = continueWatchingFragment.adapter;
                    if (adapter != null) {
                        // The size is read before the append so the insert range starts at the
                        // first new row: with 20 rows shown and 10 arriving, rows 20 to 29 are
                        // reported as inserted.
                        int size = adapter.getItems().size();
                        adapter.getItems().addAll(list);
                        adapter.notifyItemRangeInserted(size, list.size());
                    }
                }
                return;
            }
            case 3: {
                TaldaTiaFragment taldaTiaFragment = (TaldaTiaFragment) this.target;
                RibbonResponseItem item = (RibbonResponseItem) object;
                Button shareButton = (AppCompatButton) taldaTiaFragment.findCachedView(R.id.btnShare);
                if (shareButton != null) {
                    // The listener captures this item, so each new value replaces the share action
                    // with one bound to the latest item.
                    shareButton.setOnClickListener(new SwitchClickListener(taldaTiaFragment, item));
                }
                // With no images or no big thumbnail no load is started, and the image view keeps
                // whatever it showed before.
                Images images = item.getImages();
                if (images != null) {
                    String thumbnail = images.getThumbnailBigV4();
                    if (thumbnail != null) {
                        ((RequestBuilder) ((RequestBuilder) Glide.with(taldaTiaFragment.requireActivity()).load(thumbnail)
                                .placeholder(R.drawable.ic_empty_h)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                                .into((AppCompatImageView) taldaTiaFragment.findCachedView(R.id.ivdes));
                    }
                }
                // After the share button and thumbnail are set, the item is handed to a runnable
                // posted to the UI thread; this also needs an attached fragment.
                taldaTiaFragment.requireActivity().runOnUiThread(new ActionRunnable(taldaTiaFragment, item));
                return;
            }
            case 5: {
                EndScreenSuggestionShortContent endScreenSuggestionShortContent = (EndScreenSuggestionShortContent) this.target;
                List list = (List) object;
                // A null list is ignored; otherwise the list replaces the adapter items and the
                // whole adapter is redrawn.
                if (list != null) {
                    DetailsAdapter adapter = endScreenSuggestionShortContent.mAdapter;
                    adapter.setItems(list);
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            case 6: {
                CommentBottomSheet commentBottomSheet = (CommentBottomSheet) this.target;
                Metadata metadata = (Metadata) object;
                TextView commentView = (AppCompatTextView) commentBottomSheet.findViewCached(R.id.tvComment);
                if (commentView != null) {
                    // The total comment count is passed through formatShortNumber and placed into
                    // the comment_number string resource.
                    commentView.setText(commentBottomSheet.getString(R.string.comment_number,
                            AppUtilsKt.formatShortNumber(Long.valueOf(metadata.getTotal()))));
                }
                return;
            }
            case 7: {
                ChooseAvatarFragment chooseAvatarFragment = (ChooseAvatarFragment) this.target;
                List list = (List) object;
                // A null list changes nothing; an empty one counts as a failed load and an
                // analytics event is sent.
                if (list != null) {
                    if (list.isEmpty()) {
                        chooseAvatarFragment.trackUserEvent("avatar_not_load_load");
                        // On an empty result the disconnect layout replaces the avatar list; a
                        // non-empty result reverses this and fills the adapter.
                        View disconnectLayout = (RelativeLayout) chooseAvatarFragment.findCachedView(R.id.layoutDisconnect);
                        if (disconnectLayout != null) {
                            disconnectLayout.setVisibility(View.VISIBLE);
                        }
                        RecyclerView avatarList = (RecyclerView) chooseAvatarFragment.findCachedView(R.id.rvAvatars);
                        if (avatarList != null) {
                            ViewAnimationUtils.hide(avatarList);
                        }
                    } else {
                        RelativeLayout disconnectLayout = (RelativeLayout) chooseAvatarFragment.findCachedView(R.id.layoutDisconnect);
                        if (disconnectLayout != null) {
                            ViewAnimationUtils.hide(disconnectLayout);
                        }
                        View avatarList = (RecyclerView) chooseAvatarFragment.findCachedView(R.id.rvAvatars);
                        if (avatarList != null) {
                            avatarList.setVisibility(View.VISIBLE);
                        }
                        AvatarAdapter adapter = chooseAvatarFragment.getAdapter();
                        // The list is assigned directly to the adapter's items, then fully
                        // redrawn.
                        adapter.items = list;
                        adapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            case 8: {
                ForgotPassFragment forgotPassFragment = (ForgotPassFragment) this.target;
                // Only the field is updated; nothing on screen is refreshed here.
                forgotPassFragment.loginQrCode = (String) object;
                return;
            }
            case 9: {
                InputPinFragment inputPinFragment = (InputPinFragment) this.target;
                // Stores the latest PIN value; as with kind 8, no view is touched.
                inputPinFragment.pinValue = (String) object;
                return;
            }
            case 10: {
                EditUserProfileFragment editUserProfileFragment = (EditUserProfileFragment) this.target;
                ArrayList list = (ArrayList) object;
                if (list != null) {
                    // The gender label and the checked option are both derived from
                    // getSelectedGenderName with the same list, so they stay in step.
                    TextView genderView = (AppCompatTextView) editUserProfileFragment.findCachedView(R.id.tvGender);
                    if (genderView != null) {
                        genderView.setText(editUserProfileFragment.getSelectedGenderName(list));
                    }
                    for (OptionalObject option : editUserProfileFragment.getGenderOptions()) {
                        // Exactly the options whose name equals the selected name are checked and
                        // all others are cleared; Objects.equals keeps a null name from throwing.
                        option.setChecked(Objects.equals(option.getName(), editUserProfileFragment.getSelectedGenderName(list)));
                    }
                }
                return;
            }
            // Kind 11: a null response is ignored, a failed one shows its error message, and a
            // successful one is checked for a valid code.
            default: {
                InputReferralCodeFragment inputReferralCodeFragment = (InputReferralCodeFragment) this.target;
                BaseResp resp = (BaseResp) object;
                if (resp != null) {
                    if (resp.isSuccess()) {
                        ValidReferral referral = (ValidReferral) resp.getResult();
                        if (referral != null) {
                            // Validity is the integer flag 1; any other value is treated as
                            // invalid and shows the error.
                            boolean isValid = referral.isValid() == 1;
                            inputReferralCodeFragment.clearInputFocus();
                            TextView errorView = (AppCompatTextView) inputReferralCodeFragment.findCachedView(R.id.tvError);
                            if (errorView != null) {
                                // INVISIBLE rather than GONE hides the error for a valid code
                                // while keeping its space in the layout.
                                errorView.setVisibility(isValid ? View.INVISIBLE : View.VISIBLE);
                            }
                            if (isValid) {
                                // If the input view or its EditText is absent, editable stays
                                // null, and String.valueOf then produces the text "null" as the
                                // code.
                                Editable editable = null;
                                TextFieldInput input = (TextFieldInput) inputReferralCodeFragment.findCachedView(R.id.etInputCode);
                                if (input != null) {
                                    AppCompatEditText editText = input.getEditText();
                                    if (editText != null) {
                                        editable = editText.getText();
                                    }
                                }
                                String code = String.valueOf(editable);
                                // The result is published to the parent fragment manager before
                                // the pop so a listener there can read the code when this screen
                                // leaves the back stack.
                                inputReferralCodeFragment.getParentFragmentManager()
                                        .setFragmentResult("InputReferralCodeFragment",
                                        BundleKt.bundleOf(new Pair<>("referral_code_key", code)));
                                NavHostFragment.findNavController(inputReferralCodeFragment).popBackStack();
                            }
                        }
                    } else {
                        inputReferralCodeFragment.showMessage(resp.getErrorMessage(), 0, null);
                    }
                }
                return;
            }
        }
    }

    /**
     * Kind 6, comment count shown in the bottom sheet; kinds 2 to 11 use onChanged.
     */
    public ResultDispatcher(CommentBottomSheet commentBottomSheet) {
        this.kind = 6;
        this.target = commentBottomSheet;
    }

    /**
     * Kind 1, reached only through accept, for error Throwables.
     */
    public ResultDispatcher(PopupPasswordInputViewModel popupPasswordInputViewModel) {
        this.kind = 1;
        this.target = popupPasswordInputViewModel;
    }

    public ResultDispatcher(ContinueWatchingFragment continueWatchingFragment) {
        this.kind = 2;
        this.target = continueWatchingFragment;
    }

    public ResultDispatcher(TaldaTiaFragment taldaTiaFragment) {
        this.kind = 3;
        this.target = taldaTiaFragment;
    }

    /**
     * Kind 4, reached only through accept, for error Throwables.
     */
    public ResultDispatcher(ShortVideoPlayerViewModel shortVideoPlayerViewModel) {
        this.kind = 4;
        this.target = shortVideoPlayerViewModel;
    }

    public ResultDispatcher(EndScreenSuggestionShortContent endScreenSuggestionShortContent) {
        this.kind = 5;
        this.target = endScreenSuggestionShortContent;
    }

    public ResultDispatcher(ChooseAvatarFragment chooseAvatarFragment) {
        this.kind = 7;
        this.target = chooseAvatarFragment;
    }

    public ResultDispatcher(ForgotPassFragment forgotPassFragment) {
        this.kind = 8;
        this.target = forgotPassFragment;
    }

    public ResultDispatcher(InputPinFragment inputPinFragment) {
        this.kind = 9;
        this.target = inputPinFragment;
    }

    public ResultDispatcher(EditUserProfileFragment editUserProfileFragment) {
        this.kind = 10;
        this.target = editUserProfileFragment;
    }

    /**
     * Kind 11 is served by onChanged's default branch.
     */
    public ResultDispatcher(InputReferralCodeFragment inputReferralCodeFragment) {
        this.kind = 11;
        this.target = inputReferralCodeFragment;
    }

    /**
     * Kind 12 is served by accept's default branch and must not be registered as an Observer.
     */
    public ResultDispatcher(WatchLaterFragment watchLaterFragment) {
        this.kind = 12;
        this.target = watchLaterFragment;
    }
}
