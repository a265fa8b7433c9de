/*
 * Connects UpdateEmailFragment to Hilt's generated fragment component. The first attach wraps the
 * host context in a component-aware wrapper, a FragmentComponentManager is built lazily, and the
 * fragment is injected a single time through UpdateEmailInjector. The overridden getContext,
 * layout inflater and default ViewModel factory expose that wrapper or component to the rest of
 * the fragment. The wrapper and injected flag persist once set.
 */
package update.email;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper;

import dagger.hilt.internal.Preconditions;
import app.common2.BaseFragment;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment;

public abstract class HiltUpdateEmailFragmentBase extends BaseFragment implements GeneratedComponentManager {
   public ContextWrapper componentContext;
   public volatile FragmentComponentManager componentManager;
   public final Object componentLock = new Object();
   public boolean injected = false;

   public final void ensureContextWrapper() {
      if (this.componentContext == null) {
         // super.getContext() gives the unwrapped context; the overridden getContext would call
         // back here.
         Context baseContext = super.getContext();
         this.componentContext = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(baseContext, this);
      }
   }

   @Override
   public final Object generatedComponent() {
      // Lock only on the first calls: the volatile field publishes the finished manager, and the
      // inner check prevents two being built.
      if (this.componentManager == null) {
         synchronized (this.componentLock) {
            if (this.componentManager == null) {
               this.componentManager = new FragmentComponentManager(this);
            }
         }
      }

      return this.componentManager.generatedComponent();
   }

   @Override
   public Context getContext() {
      Context baseContext = super.getContext();
      // Before attach or after detach there is no base context, so this returns null.
      if (baseContext == null) {
         return null;
      }

      this.ensureContextWrapper();
      return this.componentContext;
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   public void injectIfNecessary() {
      if (!this.injected) {
         // Marked before injecting so later attaches are no-ops; the cast requires this object to
         // be an UpdateEmailFragment.
         this.injected = true;
         ((UpdateEmailInjector)this.generatedComponent()).injectUpdateEmailFragment((UpdateEmailFragment)this);
      }

   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper wrapper = this.componentContext;
      boolean sameActivity;
      // A wrapper already built must come from this same activity, otherwise checkArgument throws;
      // the first attach passes with no wrapper.
      if (wrapper != null && FragmentComponentManager.findActivity(wrapper) != activity) {
         sameActivity = false;
      } else {
         sameActivity = true;
      }

      Preconditions.checkArgument(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureContextWrapper();
      this.injectIfNecessary();
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // No activity check in this overload, only wrapper setup and injection.
      this.ensureContextWrapper();
      this.injectIfNecessary();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Views inflated through this inflater see the component-aware context.
      return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
   }
}
