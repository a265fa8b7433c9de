/*
 * Base fragment that hooks ShortVideoPlayerFragment into Hilt. Attaching builds one Hilt context
 * wrapper and injects the fragment a single time; afterwards getContext, the layout inflater and
 * the default ViewModel factory all go through Hilt. generatedComponent creates its component
 * manager on first use and reuses it after that.
 */
package shortvideo;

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

import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment;

public abstract class HiltFragment extends BaseFragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    /**
     * Read outside the lock, so it is volatile, which lets the double-checked creation in
     * generatedComponent be seen correctly across threads.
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
     * Created at most once from the host context; later calls keep the first wrapper.
     */
    public final void setupContextWrapper() {
        if (componentContext == null) {
            componentContext = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    /**
     * The flag is raised before the injector is called, so calling onAttach with both a Context
     * and an Activity still injects only once. This object must be a ShortVideoPlayerFragment, as
     * the cast would otherwise throw.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            ((ShortVideoInjector) generatedComponent()).inject((ShortVideoPlayerFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Null whenever there is no host context (before attach or after detach). Otherwise the
        // same wrapper instance is returned, never the raw context.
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
     * Re-wraps the inflater so that inflated views get a context that resolves through Hilt.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    /**
     * An existing wrapper tied to a different activity makes checkState throw
     * IllegalStateException before any new wrapper is built.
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
