/*
 * Base fragment that connects LiveTvChannelListFragment to Hilt dependency injection. On attach it
 * builds a Hilt context wrapper once and injects the fragment once; after that, getContext and the
 * layout inflater hand out that wrapper, and the ViewModel factory goes through Hilt's defaults.
 * The component manager is created lazily and reused by every later call to generatedComponent.
 */
package livetv;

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

public abstract class HiltFragment extends BaseFragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    /**
     * Read outside the lock, so it is volatile: the double-checked creation in generatedComponent
     * then publishes a fully built manager to other threads, and lock guards the creation itself.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object lock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    /**
     * Builds the wrapper only once from the host context, so getContext returns the same instance
     * on every call after attach.
     */
    public final void setupContextWrapper() {
        if (componentContext == null) {
            componentContext = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    /**
     * The flag is set before the injector is called, so when both onAttach overloads run the
     * second one returns early. The cast requires the concrete subclass to be
     * LiveTvChannelListFragment, or a ClassCastException is thrown.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            ((LiveTvInjector) generatedComponent()).inject((LiveTvChannelListFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null when there is no host context (before attach or after detach). Otherwise
        // callers get the Hilt wrapper rather than the raw context.
        if (super.getContext() == null) {
            return null;
        }
        setupContextWrapper();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setupContextWrapper();
        inject();
    }

    /**
     * Wraps the inflater's context so that views inflated by this fragment see the Hilt wrapper.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    /**
     * Fails with IllegalStateException when a wrapper built for one activity already exists and
     * the fragment is attached to a different activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        setupContextWrapper();
        inject();
    }
}
