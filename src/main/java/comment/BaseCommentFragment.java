/*
 * Base for the comment fragment that connects it to Hilt dependency injection. A fragment
 * component manager is created lazily, under a lock, the first time the component is needed. The
 * fragment's context is replaced by a wrapper built on the raw host context, and layout inflaters
 * are built on that wrapper as well, so lookups go through the fragment component. On attach, the
 * wrapper is created first and the fragment is then injected. Injection happens at most once, and
 * the concrete subclass must be a CommentFragment because injection casts to it.
 */
package comment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.common2.BaseFragment;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

public abstract class BaseCommentFragment extends BaseFragment implements GeneratedComponentManager
{
    public boolean injected;
    public ContextWrapper contextWrapper;
    /**
     * Guards creation of componentManager, so concurrent callers of generatedComponent share one
     * manager.
     */
    public final Object componentLock;
    /**
     * Volatile so the unlocked first null check in generatedComponent sees a fully built manager
     * written by another thread.
     */
    public volatile FragmentComponentManager componentManager;
    
    public BaseCommentFragment() {
        this.componentLock = new Object();
        this.injected = false;
    }
    
    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                // The second check under the lock stops two threads that both passed the first
                // check from each creating a manager.
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }
    
    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            // Uses super.getContext() because the overridden getContext calls this method, and
            // calling it here would recurse.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }
    
    public void injectIfNeeded() {
        if (this.injected) {
            return;
        }
        // The flag is set before injecting, and both onAttach overloads call this method, so the
        // fragment is injected only once.
        this.injected = true;
        ((CommentComponent)this.generatedComponent()).inject((CommentFragment)this);
    }
    
    @Override
    public Context getContext() {
        // Without a base context (before attach or after detach), null is returned.
        if (super.getContext() == null) {
            return null;
        }
        // Before returning, the wrapper is built lazily from the base context if it does not exist
        // yet.
        this.ensureContextWrapper();
        return this.contextWrapper;
    }
    
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The framework's default factory is passed in, so the Hilt factory can fall back on it.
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
        // Layouts are inflated through a wrapped context, so views created by this inflater see
        // the fragment component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }
    
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // A wrapper left from an earlier attach must belong to this same activity. Reattaching to
        // another activity fails this state check.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContextWrapper();
        this.injectIfNeeded();
    }
}
