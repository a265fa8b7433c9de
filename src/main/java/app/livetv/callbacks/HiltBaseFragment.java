/*
 * Gives a fragment Hilt injection: a component manager made on first use, a context wrapper built
 * from the host context, and one injection pass run from whichever onAttach overload is called.
 * Both onAttach overloads first make the wrapper and then inject, so getContext and the layout
 * inflater already hand out the wrapper when dependencies are attached. The injected flag and the
 * null test on componentContext mean a repeat attach reuses the first wrapper and skips further
 * injection.
 */
package app.livetv.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.common2.BaseFragment;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dorvivio.phim.tv.ui.livetv.LiveTvFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltBaseFragment extends BaseFragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    /**
     * Volatile so the unlocked null check in generatedComponent sees a manager fully built by
     * another thread.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the outer test skips the lock once the manager exists, and the
        // inner one stops two threads that both saw null from each building a manager.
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
            this.componentContext = FragmentComponentManager.createContextWrapper(baseContext, this);
        }

    }

    public void injectOnce() {
        if (!this.injected) {
            // The flag is set before attach runs, so the second onAttach overload on the same
            // attach skips injection; the cast means only a LiveTvFragment subclass can be
            // injected.
            this.injected = true;
            ((LiveTvFragmentCallback) this.generatedComponent()).attach((LiveTvFragment) this);
        }

    }

    @Override
    public Context getContext() {
        // Null whenever there is no host context (before attach or after detach). Otherwise the
        // wrapper is returned.
        if (super.getContext() == null) {
            return null;
        }
        this.attachContextWrapper();
        return this.componentContext;
    }

    @Override
    public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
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
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checks the wrapper from an earlier attach before attachContextWrapper can reuse it: a
        // fragment attached again to a different activity throws here instead of keeping a context
        // tied to the old one.
        Preconditions.checkState(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.attachContextWrapper();
        this.injectOnce();
    }
}
