/*
 * Base fragment that lazily builds a Hilt FragmentComponentManager, wraps the host context and
 * layout inflater through it, and injects the subclass's members when the fragment attaches. Both
 * onAttach overloads end with the same two guarded steps, wrapping the context once and injecting
 * once, so a second run does nothing. The default view-model factory is routed through Hilt's
 * fragment factory.
 */
package app.shortvideo.listeners;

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

import dorvivio.phim.tv.ui.short_video.menu.ShortContentBrowsingFragment;

public abstract class ManagedComponentFragment extends BaseFragment implements GeneratedComponentManager<Object> {
    /**
     * Created on first use in generatedComponent; volatile so the double-checked read there sees a
     * fully built manager from any thread.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public ContextWrapper originalContext;
    public boolean isInjected = false;

    @Override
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
        if (this.originalContext == null) {
            Context context = super.getContext();
            this.originalContext = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(context, this);
        }
    }

    // Member injection runs only once per instance.
    public void inject() {
        if (!this.isInjected) {
            // The flag is set before the component call. The casts require that this instance is a
            // ShortContentBrowsingFragment and that the component implements
            // ShortContentBrowsingInjector.
            this.isInjected = true;
            ((ShortContentBrowsingInjector) generatedComponent()).inject((ShortContentBrowsingFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // getContext() returns null when a fragment is not attached.
        if (super.getContext() == null) {
            return null;
        }
        initContextWrapper();
        return this.originalContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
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
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects a re-attach to a different activity once a wrapper exists; a first attach, or a
        // re-attach to the same activity, passes.
        Preconditions.checkState(
                this.originalContext == null
                        || FragmentComponentManager.findActivity(originalContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        // AndroidX's onAttach(Context) forwards here, so when this runs first, the later calls in
        // onAttach(Context) find the wrapper and flag already set and do nothing.
        initContextWrapper();
        inject();
    }
}
