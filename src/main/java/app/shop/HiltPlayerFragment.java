/*
 * Adds Hilt wiring to BasePlayerFragment for a concrete ShopPlayerFragment. Attaching wraps the
 * host context once, then performs a single injection by casting the lazily built component to
 * VodAttachListener and calling attachPlayer on this object. getContext, onGetLayoutInflater and
 * getDefaultViewModelProviderFactory return Hilt-aware replacements, so dependents resolve against
 * this fragment's component.
 */
package app.shop;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dorvivio.phim.tv.shared.base.BasePlayerFragment;

public abstract class HiltPlayerFragment extends BasePlayerFragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Flips before attachPlayer is called, so repeated attaches never inject twice and an
     * exception in attachPlayer is not retried.
     */
    public boolean injected = false;

    @Override // component.GeneratedComponentManager
    public final Object generatedComponent() {
        // Lazily created with double-checked locking on the volatile field
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        // All threads reach the same manager, and it is the manager that builds and returns the
        // component.
        return this.componentManager.generatedComponent();
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            // Uses the superclass context, since the getContext override below would recurse back
            // into this method.
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    /**
     * Returns null before attach and after detach; otherwise the wrapper is returned.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Fails with ClassCastException unless the runtime object is a ShopPlayerFragment.
     */
    public void injectIfNeeded() {
        if (!this.injected) {
            this.injected = true;
            ((VodAttachListener) generatedComponent()).attachPlayer((ShopPlayerFragment) this);
        }
    }

    @Override
    public void onAttach(Context context) {
        // When an activity hosts the fragment, androidx routes this call into onAttach(Activity),
        // so both overloads execute and the guards turn the repeat into a no-op.
        super.onAttach(context);
        initContextWrapper();
        injectIfNeeded();
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Builds a fresh wrapper per call; views inflated with it see a context linked to this
        // fragment.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Throws IllegalStateException if a wrapper kept from an earlier attach points at another
        // activity.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectIfNeeded();
    }
}
