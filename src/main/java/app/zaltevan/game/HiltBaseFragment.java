package app.zaltevan.game;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import app.common2.BaseFragment;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt setup for fragments, done by hand. It wraps the context, creates the component manager on
 * demand, and injects once on attach.
 */
public abstract class HiltBaseFragment extends BaseFragment implements GeneratedComponentManager {
    /**
     * volatile, so the double-checked creation in generatedComponent hands other threads a fully
     * built manager.
     */
    public volatile FragmentComponentManager componentManager;
    // lock guarding the lazy creation of the component manager
    public final Object componentLock = new Object();

    public ContextWrapper contextWrapper;

    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // use double-checked locking to initialize component manager
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }

        return componentManager.generatedComponent();
    }

    /**
     * Lazily wraps the fragment's context in a Hilt context wrapper.
     */
    public final void initContextWrapper() {
        if (contextWrapper == null) {
            Context context = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
        }
    }

    /** Inject the Fragment once */
    public void injectOnce() {
        if (!injected) {
            // Set before binding, so injection runs at most once even though both onAttach
            // overloads call this. A subclass that is not a ZalteVanGameFragment fails the cast.
            injected = true;
            ((FragmentBinder) generatedComponent()).bindFragment((ZalteVanGameFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // if there is a context, return the Hilt wrapper
        if (super.getContext() != null) {
            initContextWrapper();
            return contextWrapper;
        }

        // otherwise return null
        return null;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // wrap the inflater's context with Hilt ContextWrapper
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Every call builds a fresh wrapper around the inflater, separate from contextWrapper.
        return LayoutInflater.from(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // an existing wrapper must belong to the same activity
        ContextWrapper wrapper = contextWrapper;
        // This passes when no wrapper exists yet or the cached wrapper belongs to this same
        // activity. The wrapper is only ever built while null, so it is never rebuilt for a new
        // activity.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        initContextWrapper();
        injectOnce();
    }
}
