/*
 * Gives BasePlayerFragment subclasses the same Hilt setup as HiltBaseFragment: a lazily made
 * component manager, one context wrapper per fragment instance, a Hilt view-model factory and a
 * single injection pass. Here injection hands this fragment, cast to LiveTvPlayerFragment, to the
 * component's onPlayerBound, so only that subclass can be attached.
 */
package app.livetv.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dorvivio.phim.tv.shared.base.BasePlayerFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltBasePlayerFragment extends BasePlayerFragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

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

    public final void attachContextWrapper() {
        if (this.componentContext == null) {
            Context baseContext = super.getContext();
            // Built once from the host context and never cleared in this class, so later
            // getContext calls and a re-attach to the same activity reuse it.
            this.componentContext = FragmentComponentManager.createContextWrapper(baseContext, this);
        }

    }

    public void injectOnce() {
        if(!this.injected) {
            this.injected = true;
            ((PlayerBindListener)this.generatedComponent()).onPlayerBound((LiveTvPlayerFragment)this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null while there is no host (before attach or after detach). Otherwise the stored
        // wrapper is returned.
        if (super.getContext() == null) {
            return null;
        }
        this.attachContextWrapper();
        return this.componentContext;
    }

    @Override
    public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the default one: Hilt view models come from the component,
        // all others from the default factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attachContextWrapper();
        this.injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater's context is wrapped with this fragment, so views it inflates can reach the
        // fragment's component and not only the activity's.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.componentContext;
        // A null wrapper means this is the first attach and passes; otherwise the wrapper's
        // activity must be the one now attaching, or checkState throws before the old wrapper is
        // reused.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.attachContextWrapper();
        this.injectOnce();
    }
}
