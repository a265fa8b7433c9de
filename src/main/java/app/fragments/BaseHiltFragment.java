/*
 * Bottom-sheet base that wires a fragment into Hilt by hand. A lazily created
 * FragmentComponentManager supplies the component, and getContext and onGetLayoutInflater hand out
 * Hilt context wrappers. Both onAttach overloads build the wrapper and inject once through
 * FragmentInjector. Injection casts this to ShortCommentDialog, so any other subclass fails with
 * ClassCastException on attach.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.common2.BaseBottomSheet;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class BaseHiltFragment extends BaseBottomSheet implements GeneratedComponentManager {

    /**
     * Created once from the base context by initContext and not reset anywhere in this class.
     */
    public ContextWrapper componentContext;

    /**
     * Volatile so the lock-free first null check in generatedComponent() sees a fully built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    /**
     * Guards injectOnce, since Fragment.onAttach(Context) calls the deprecated onAttach(Activity)
     * when an activity hosts it, so both overrides can run for one attach.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the outer check skips the lock once the manager exists, and the
        // inner check stops two threads that both saw null from each creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    public final void initContext() {
        if (componentContext == null) {
            Context base = super.getContext();
            componentContext = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(base, this);
        }
    }

    public void injectOnce() {
        if (!injected) {
            injected = true;
            FragmentInjector injector = (FragmentInjector) this.generatedComponent();
            injector.inject((ShortCommentDialog) this);
        }
    }

    // Returns null while no base context exists, otherwise the Hilt context wrapper
    @Override
    public Context getContext() {
        // Before attach there is no base context, so null is returned instead of building a
        // wrapper.
        if (super.getContext() == null) {
            return null;
        }
        initContext();
        return componentContext;
    }

    // Tell the ViewModel factory about Hilt
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        initContext();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater so views inflated for this fragment get the Hilt fragment context.
        LayoutInflater hiltLayoutInflater =
                LayoutInflater.from(FragmentComponentManager.createContextWrapper(baseInflater, this));
        return hiltLayoutInflater;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes on first attach, when no wrapper exists yet, and afterwards only when the same
        // activity is attached again.
        Preconditions.checkState(componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContext();
        injectOnce();
    }
}
