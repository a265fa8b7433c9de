/*
 * Makes a fragment injectable through Hilt. A FragmentComponentManager is created lazily under a
 * lock, and on attach the fragment wraps its host context once and injects itself once. getContext
 * and onGetLayoutInflater then hand out fragment-bound context wrappers instead of the raw host
 * context. inject casts the component to DetailsFragmentInjector and casts this to
 * EpisodeListFragment, so the concrete subclass has to be that class. ViewModels come from Hilt's
 * fragment factory, which gets the default factory as its fallback.
 */
package app.episode;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.common2.BaseFragment;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class HiltFragmentBase extends BaseFragment
        implements GeneratedComponentManager {
    /**
     * Volatile so that the double-checked creation in generatedComponent gives other threads a
     * fully built manager.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();

    public ContextWrapper contextWrapper;

    /**
     * One-shot flag: both onAttach overloads call inject, and only the first call reaches the
     * injector.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Checked again under the lock, because another thread may have created the
                // manager after the first check.
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    public final void initContextWrapper() {
        if (contextWrapper == null) {
            // Reads super.getContext() rather than the override, which would call back into this
            // method.
            Context context = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(context, /* fragment= */ this);
        }
    }

    @Override

    public Context getContext() {
        // Before attach or after detach this returns null; otherwise the wrapper is returned.
        if (super.getContext() == null) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((DetailsFragmentInjector)generatedComponent()).inject(((EpisodeListFragment)this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Passes on the first attach, when there is no wrapper yet, or when the wrapper's activity
        // is the one being attached; any other activity throws IllegalStateException.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }
}
