/*
 * Hilt-style base for ArtistFragment that wraps the fragment's context, builds its component on
 * demand and injects it once. The attach callbacks first create the context wrapper, then call
 * injectIfNeeded. That method fetches the lazily built component, casts it to
 * ArtistFragmentInjector and injects this fragment cast to ArtistFragment. getContext and
 * onGetLayoutInflater hand out wrapped contexts, and the Activity overload of onAttach rejects a
 * reattach to a different activity.
 */
package app.artist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.common2.BaseFragment;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dorvivio.phim.tv.ui.artist.ArtistFragment;

public abstract class InjectableFragment extends BaseFragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    /**
     * volatile so the unlocked read in generatedComponent sees a fully built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Set before inject runs. Both onAttach overloads call injectIfNeeded, and this flag keeps
     * injection to one time per instance.
     */
    public boolean injected = false;

    /**
     * Builds the FragmentComponentManager at most once, even under concurrent calls. The lock is
     * taken only when the first null check fails, and the second check stops a waiting thread from
     * building another manager.
     */
    @Override // components.GeneratedComponentManager
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    public final void initContextWrapper() {
        // Built once from super.getContext and then reused. Calling the overridden getContext here
        // would recurse back into this method.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    /**
     * A subclass other than ArtistFragment fails the cast, and the component must implement
     * ArtistFragmentInjector.
     */
    public void injectIfNeeded() {
        if (!this.injected) {
            this.injected = true;
            ((ArtistFragmentInjector) generatedComponent()).inject((ArtistFragment) this);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public Context getContext() {
        // Null before attach and after detach; otherwise the wrapper is returned.
        if (super.getContext() == null) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override // androidx.fragment.app.Fragment
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that view models are created through Hilt's fragment
        // factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectIfNeeded();
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // The inflater comes from a wrapper around the parent inflater's context, so views
        // inflated through it see the fragment's component context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper currentWrapper = this.contextWrapper;
        boolean sameActivity = false;
        // A null wrapper means a first attach and passes. Otherwise the wrapper's activity must be
        // this same instance, or checkState throws with the message below.
        if (currentWrapper == null || FragmentComponentManager.findActivity(currentWrapper) == activity) {
            sameActivity = true;
        }
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectIfNeeded();
    }
}
