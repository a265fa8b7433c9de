/*
 * Adds Hilt wiring to a BaseFragment whose concrete class is VieShopFragment. On attach it creates
 * the context wrapper once and performs a single injection by casting the lazily made component to
 * VieShopFragmentInjector. The context, layout inflater and default ViewModel factory it returns
 * are Hilt-aware, so code and views using them resolve against this fragment's component.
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
import app.common2.BaseFragment;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dorvivio.phim.tv.features.vieshop.VieShopFragment;

public abstract class HiltVieShopFragment extends BaseFragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Set ahead of the inject call, so repeated attaches skip injection and an inject that throws
     * is not retried.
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
        // One manager serves every caller and is the object that returns the component.
        return this.componentManager.generatedComponent();
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            // Goes through super.getContext() because the getContext override here would loop back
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
     * Throws ClassCastException unless the runtime object is a VieShopFragment.
     */
    public void injectIfNeeded() {
        if (!this.injected) {
            this.injected = true;
            ((VieShopFragmentInjector) generatedComponent()).inject((VieShopFragment) this);
        }
    }

    @Override
    public void onAttach(Context context) {
        // With an activity as host, androidx forwards this to onAttach(Activity), so both
        // overloads run; the null check and the flag make the repeat harmless.
        super.onAttach(context);
        initContextWrapper();
        injectIfNeeded();
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater's context on every call, so views inflated here carry a context tied
        // to this fragment.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Throws IllegalStateException if the wrapper from an earlier attach belongs to another
        // activity.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectIfNeeded();
    }
}
