/*
 * Gives a fragment base class Hilt wiring. A lazily created FragmentComponentManager supplies the
 * generated component, and the fragment's context, inflater and view-model factory are all routed
 * through Hilt wrappers. Either onAttach overload first builds the context wrapper, then injects
 * once by casting the component to EpisodeListFragmentInjector and this fragment to
 * EpisodeCollectionFragment.
 */
package app.episode;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.common2.BaseFragment;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltBaseFragment extends BaseFragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    /**
     * volatile plus the lock gives double-checked lazy creation, so concurrent callers of
     * generatedComponent share one manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object lock = new Object();
    /**
     * Set before injecting, so later or repeated attaches skip injection.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    /**
     * Needs super.getContext() to be non-null, which holds after super.onAttach. Once built, the
     * wrapper is never cleared here.
     */
    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            Context context = super.getContext();
            this.contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
        }
    }

    public void injectIfNeeded() {
        if (!this.injected) {
            this.injected = true;
            ((EpisodeListFragmentInjector) generatedComponent()).inject((EpisodeCollectionFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null before attach and after detach; otherwise it returns the wrapper, so lookups
        // see the Hilt context.
        if (super.getContext() == null) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so Hilt-provided view models can be created, falling back to
        // the superclass factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The inflater is rebuilt on a component-aware wrapper, so views inflated for this
        // fragment see the Hilt context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Rejects a reattach to a different activity, since the cached wrapper and injected
        // objects belong to the first one.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectIfNeeded();
    }
}
