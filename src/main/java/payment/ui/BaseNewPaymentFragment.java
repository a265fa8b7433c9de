/*
 * Wires NewPaymentFragment into Dagger Hilt. The fragment's context and layout inflater are
 * wrapped so that lookups and inflated views see this fragment's component. The component's
 * injector runs once when the fragment attaches. generatedComponent lazily creates one
 * FragmentComponentManager per instance. inject casts that component to NewPaymentFragmentInjector
 * and hands it this fragment. Attaching must happen first, because the wrapper is built from the
 * base context that attach supplies, and getContext stays null until then.
 */
package payment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import app.common2.BaseFragment;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dorvivio.phim.tv.ui.payment.NewPaymentFragment;

/**
 * Subclasses must be NewPaymentFragment, because inject casts this to that type; any other
 * subclass fails with ClassCastException on first attach.
 */
public abstract class BaseNewPaymentFragment extends BaseFragment implements GeneratedComponentManager {
    /**
     * Built once and kept for the fragment's lifetime; onAttach(Activity) uses its activity to
     * detect a reattach to a different activity.
     */
    public ContextWrapper contextWrapper;
    /**
     * Volatile so the unlocked read in generatedComponent sees a fully constructed manager
     * published by another thread.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Both onAttach overloads call inject, and this flag keeps the injection to a single run per
     * instance.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the fast path skips the lock once the manager exists, and the
        // second check inside the lock stops two threads from each creating one.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            // Wraps super.getContext() rather than this.getContext(), because the override calls
            // back into this method and would recurse.
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    public void inject() {
        if (!this.injected) {
            // Set before injecting, so a repeated or reentrant call does nothing, and an injection
            // that throws is not retried.
            this.injected = true;
            ((NewPaymentFragmentInjector) generatedComponent()).injectNewPaymentFragment((NewPaymentFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Null before attach and after detach; otherwise the wrapper is returned.
        if (super.getContext() == null) {
            return null;
        }
        // Built lazily here as well, so whichever of getContext and onAttach runs first creates
        // the single wrapper.
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The returned factory builds Hilt view models from the component and falls back to the
        // superclass factory for any other view model.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        // Runs after the wrapper exists, so dependencies are in place before subclass lifecycle
        // code that follows onAttach.
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Views inflated through this inflater get a context tied to this fragment's component,
        // not just the activity's.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // On first attach the wrapper is null and the check passes. If a wrapper from an earlier
        // attach belongs to a different activity, IllegalStateException is thrown, because the
        // same instance was reattached elsewhere.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }
}
