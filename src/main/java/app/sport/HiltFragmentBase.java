/*
 * Gives a fragment its Hilt wiring: a component manager built on first use, a context wrapper tied
 * to the fragment's component, and a single injection into SportInfoFullFragment through
 * SportInfoInjector. Both onAttach overloads wrap the context first and then inject, so getContext
 * and the layout inflater hand out Hilt-wrapped contexts. The injected flag keeps injection to one
 * run per instance even when both attach callbacks fire.
 */
package app.sport;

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

import dorvivio.phim.tv.feature.sport.SportInfoFullFragment;

public abstract class HiltFragmentBase extends BaseFragment implements GeneratedComponentManager<Object> {
    public ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    public final Object lock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: componentManager is volatile, so the unsynchronized check sees a
        // fully built manager, and only one manager is ever created.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    public final void initializeComponentContext() {
        // The wrapper is built once and reused afterwards; the check in onAttach(Activity) rejects
        // a later attach to a different activity.
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(context, this);
        }
    }

    public void inject() {
        if (!injected) {
            // The flag is set before the call so a second onAttach skips injection; the casts
            // require the component to implement SportInfoInjector and this instance to be a
            // SportInfoFullFragment, otherwise a ClassCastException is thrown.
            injected = true;
            ((SportInfoInjector) generatedComponent()).inject((SportInfoFullFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Before attach or after detach, return null instead of wrapping a null context.
        if (super.getContext() == null) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt supplies view-model factories and is given the fragment's own default factory to
        // delegate to.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater original = super.onGetLayoutInflater(bundle);
        // Views inflated through this inflater get a context that resolves dependencies from the
        // fragment component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(original, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.componentContext;
        // A wrapper that already exists must belong to the same activity, so reattaching a
        // retained fragment to a new activity fails here rather than keeping a stale wrapper.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
