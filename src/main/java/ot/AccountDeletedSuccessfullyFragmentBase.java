/*
 * Gives the account-deleted fragment a Hilt-aware context and injects its dependencies once it is
 * attached. Both onAttach overloads first build a context wrapper around the host context. They
 * then call inject, which lazily creates the FragmentComponentManager under a lock and casts its
 * component to the injector interface to fill in the fragment. getContext and onGetLayoutInflater
 * hand out wrapped contexts, so lookups and inflated views resolve through that component, and the
 * default ViewModel factory is routed through Hilt's factories. The Activity overload also checks
 * that a repeated attach uses the same activity as the existing wrapper.
 */
package ot;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.common2.BaseFragment;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dorvivio.phim.tv.ui.user.delete.AccountDeletedSuccessfullyFragment;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class AccountDeletedSuccessfullyFragmentBase extends BaseFragment implements GeneratedComponentManager {
    /**
     * Built once by initContextWrapper and never reset here, so it stays non-null after the first
     * attach; the Activity overload of onAttach relies on that to detect a second attach.
     */
    public ContextWrapper contextWrapper;
    /**
     * Guards inject so injection runs at most once, even though both onAttach overloads call it;
     * it is set before injecting, so a failed injection is not retried.
     */
    public boolean injected = false;
    /**
     * Volatile so the unlocked null check in generatedComponent sees a fully built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    @Override
    public Context getContext() {
        // Returns null before attach and after detach. Otherwise it returns the wrapper, created
        // lazily.
        if (super.getContext() == null) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    /**
     * Only the first call builds the wrapper, and it needs super.getContext() to be non-null; its
     * callers are getContext after its null check and onAttach.
     */
    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile read skips the lock once the manager exists, and
        // the second check inside stops two threads from each creating one.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    public void inject() {
        // The cast below needs the component to implement
        // AccountDeletedSuccessfullyFragmentInjector and this object to be an
        // AccountDeletedSuccessfullyFragment; otherwise a ClassCastException is thrown.
        if (!this.injected) {
            this.injected = true;
            ((AccountDeletedSuccessfullyFragmentInjector) generatedComponent()).injectFragment((AccountDeletedSuccessfullyFragment) this);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
            // Hilt's factory wraps the superclass factory, so Hilt-injected ViewModels and plain
            // ones both resolve.
            return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Rewraps the inflater's context so that views inflated for this fragment see the
        // fragment's component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        boolean z = true;
        // Fails when a wrapper already exists and FragmentComponentManager.findActivity on it gives a different activity than this
        // attach.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            z = false;
        }
        // Preconditions.checkState throws IllegalStateException with this message when z is false.
        Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }
}
