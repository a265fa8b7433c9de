/*
 * Handles two kinds of clicks on the notifications screen, chosen by kind: 0 pops the navigation
 * back stack, and any other value sends a mark-all request through the fragment's view model.
 */
package app.notifications;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import app.ui.AndroidUtils;

import dorvivio.phim.tv.ui.notifications.NotificationsFragment;

public final class NotificationsClickListener implements View.OnClickListener {
    public final int kind;
    public final NotificationsFragment fragment;

    public NotificationsClickListener(NotificationsFragment notificationsFragment, int i2) {
        this.kind = i2;
        this.fragment = notificationsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                NotificationsFragment notificationsFragment = this.fragment;
                int initialPage = NotificationsFragment.INITIAL_PAGE;
                Intrinsics.checkNotNullParameter(notificationsFragment, "this$0");
                NavHostFragment.findNavController(notificationsFragment).popBackStack();
                return;
            }
            default: {
                NotificationsFragment notificationsFragment = this.fragment;
                int initialPage = NotificationsFragment.INITIAL_PAGE;
                Intrinsics.checkNotNullParameter(notificationsFragment, "this$0");
                // Does nothing when the fragment is not added or has no view model.
                if (notificationsFragment.isAdded()) {
                    NotificationsViewModel viewModel = notificationsFragment.viewModel;
                    if (viewModel != null) {
                        EpisodesClickListener successCallback = new EpisodesClickListener(notificationsFragment);
                        Disposable disposable = viewModel.markAllRequest;
                        // Any earlier mark-all subscription is removed first, so repeated clicks
                        // keep only one request live; the new one is registered with the view
                        // model and kept in markAllRequest for the next click.
                        if (disposable != null) {
                            viewModel.removeDisposable(disposable);
                        }
                        // On success the result goes through SuccessCallback to an
                        // EpisodesClickListener bound to the fragment.
                        Disposable it = AndroidUtils.subscribeWithResult(AndroidUtils.applyIoMainSchedulers(viewModel.contentService.markMessage("", "mark_all")),  new SuccessCallback(successCallback));
                        viewModel.addDisposable(it);
                        viewModel.markAllRequest = it;
                    }
                }
                return;
            }
        }
    }
}
