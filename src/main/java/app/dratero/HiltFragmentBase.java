/*
 * Supplies Hilt injection to a fragment: a lazily built FragmentComponentManager yields the
 * generated component, getContext and the layout inflater hand out context wrappers tied to this
 * fragment, and attaching injects the fragment through that component. Both onAttach overloads
 * build the base wrapper first and then call injectOnce, whose flag makes later attaches skip
 * injection. The Activity overload also rejects reattaching to a different activity.
 */
package app.dratero;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import app.common2.BaseFragment;
import dorvivio.phim.tv.features.year_wrapped.DrateRoFragment;

/**
 * Base for a Hilt-injected fragment. It must be a DrateRoFragment, because injectOnce casts
 * this to that type.
 */
public abstract class HiltFragmentBase extends BaseFragment implements GeneratedComponentManager<Object> {

    public ContextWrapper baseContext;

    /**
     * Built lazily under componentLock; volatile so the unlocked first read in generatedComponent
     * sees a fully constructed manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    /**
     * Set before inject runs, so a second onAttach call (either overload) never injects twice.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the unlocked test skips the lock once the manager exists, and
        // the second test inside the lock stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    public final void initContextWrapper() {
        // Created once and then kept, so the wrapper stays bound to the first context;
        // onAttach(Activity) relies on this to detect a different activity.
        if (baseContext == null) {
            Context fragmentContext=super.getContext();
            this.baseContext = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(fragmentContext, this);
        }
    }

    public void injectOnce(){
        if (!injected) {
            injected = true;
            ((DrateRoInjector) generatedComponent()).inject((DrateRoFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Before attach or after detach this returns null instead of wrapping a null context.
        if (super.getContext() == null) {
            return null;
        }
        initContextWrapper();
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the fragment's default factory in Hilt's fragment factory.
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
        LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is rebuilt from a wrapper around the parent inflater tied to this fragment,
        // rather than returned as is.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(original, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A wrapper created earlier must belong to the same activity.
        ContextWrapper contextWrapper = baseContext;
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContextWrapper();
        injectOnce();
    }

}
