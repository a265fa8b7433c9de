/*
 * Base for the password input dialog that connects it to Hilt dependency injection. A fragment
 * component manager is created lazily, using double-checked locking on a private lock. The
 * dialog's context and layout inflaters are wrapped so that dependency lookups reach the fragment
 * component. Attaching builds the wrapper first and then injects once. The concrete subclass must
 * be PopupPasswordInput, because injection casts to that class.
 */
package passinput;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.common2.BaseDialog;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

import dorvivio.phim.tv.ui.popup.pass_input.PopupPasswordInput;

public abstract class BasePasswordInputFragment extends BaseDialog implements GeneratedComponentManager
{
    public boolean injected;
    public ContextWrapper contextWrapper;
    /**
     * Lock for creating componentManager, so that all threads share one manager.
     */
    public final Object componentLock;
    /**
     * Volatile, so a thread doing the unlocked null check sees a manager that is fully
     * constructed.
     */
    public volatile FragmentComponentManager componentManager;
    
    public BasePasswordInputFragment() {
        this.componentLock = new Object();
        this.injected = false;
    }
    
    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                // Checked again under the lock, because another thread may have created the
                // manager after the first check.
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }
    
    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            // Built from super.getContext() because this class's getContext calls this method, and
            // calling it here would recurse.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }
    
    public void injectIfNeeded() {
        if (this.injected) {
            return;
        }
        // Marked before injecting, so that the second onAttach overload does not inject again.
        this.injected = true;
        ((PasswordInputComponent)this.generatedComponent()).inject((PopupPasswordInput)this);
    }
    
    @Override
    public Context getContext() {
        // Without a base context (before attach or after detach), null is returned.
        if (super.getContext() == null) {
            return null;
        }
        // Created on demand when a base context exists but the wrapper has not been built yet.
        this.ensureContextWrapper();
        return this.contextWrapper;
    }
    
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the framework default factory, which it is given to fall
        // back on.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
    
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.ensureContextWrapper();
        this.injectIfNeeded();
    }
    
    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle bundle) {
        // Views inflated through this inflater get a context that resolves the fragment component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }
    
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // An existing wrapper must wrap the same activity. If the dialog is reattached to a
        // different activity, this state check throws.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContextWrapper();
        this.injectIfNeeded();
    }
}
