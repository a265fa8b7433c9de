/*
 * Sets up Hilt for ForgotResultOTPFragment. onAttach wraps the host context and then injects
 * through the fragment component, with a flag ensuring a single injection per instance. The
 * component manager is created lazily under a lock and reused. getContext hands out the cached
 * wrapper, while the layout inflater is rebuilt over a new fragment wrapper each time. The default
 * ViewModel factory is replaced by Hilt's fragment factory around the base one.
 */
package account.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.common2.BaseFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import dorvivio.phim.tv.ui.user.ForgotResultOTPFragment;

public abstract class HiltForgotResultOtpFragmentBase extends BaseFragment implements GeneratedComponentManager {
    /**
     * Cached wrapper over the host context; null until the first attach or a getContext call made
     * with a host present.
     */
    public ContextWrapper contextWrapper;
    /**
     * Volatile so a thread that skips the lock still reads a completely constructed manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Guards inject; setting it before the component call means the two onAttach overloads inject
     * only once between them.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Component manager is created lazily with double-checked locking
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    /**
     * Calls super.getContext() because the override would come back here; it is only reached once
     * a host context exists.
     */
    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            Context ctx = super.getContext();
            this.contextWrapper = FragmentComponentManager.createContextWrapper(ctx, this);
        }
    }

    /**
     * The component must implement ForgotResultOtpInjector and this must be a
     * ForgotResultOTPFragment, or a ClassCastException is thrown.
     */
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ForgotResultOtpInjector injector = (ForgotResultOtpInjector) generatedComponent();
            injector.inject((ForgotResultOTPFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Without a host context (before attach or after detach), null is returned instead.
        if (super.getContext() == null) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory superFactory = super.getDefaultViewModelProviderFactory();
        return DefaultViewModelFactories.getFragmentFactory(this, superFactory);
    }

    @Override
    public void onAttach(Context context) {
        // Runs the base attach first so super.getContext() returns the host when the wrapper is
        // built.
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Builds a new wrapper around the base inflater on each call; contextWrapper is left
        // untouched.
        LayoutInflater originalInflater = super.onGetLayoutInflater(savedInstanceState);
        Context context = FragmentComponentManager.createContextWrapper(originalInflater, this);
        return LayoutInflater.from(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Allows the first attach, when contextWrapper is null, and throws if a later attach comes
        // from an activity other than the cached wrapper's.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        // After the Context overload has run, the cached wrapper and set flag turn these calls
        // into no-ops.
        initContextWrapper();
        inject();
    }
}
