/*
 * Gives a live-stream info fragment its Hilt wiring: a FragmentComponentManager created on demand,
 * a context wrapper and a wrapped inflater that point lookups at the fragment's component, and
 * Hilt's ViewModel factory. Attaching builds the wrapper and then passes the fragment once to the
 * component's DetailCallback.onDetailsReady.
 */
package app.details.actions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper;

import app.common2.BaseFragment;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltLiveStreamInfoFragmentBase extends BaseFragment implements GeneratedComponentManager {

   public ContextWrapper fragmentContextWrapper;
   /**
    * Volatile so the manager assigned under componentLock is visible, fully constructed, to
    * threads that read it without locking.
    */
   public volatile FragmentComponentManager componentManager;
   public final Object componentLock = new Object();
   public boolean injected = false;

   @Override
   public final Object generatedComponent() {
      // Checked again inside the lock because another thread may have created the manager between
      // the first test and acquiring the lock.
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
      if (this.fragmentContextWrapper == null) {
         Context context = super.getContext();
         this.fragmentContextWrapper = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(context, this);
      }
   }

   public void inject() {
      if (!this.injected) {
         // Marked before the callback, so repeated attach callbacks, or a callback that throws,
         // never deliver the fragment twice. The cast fails unless the subclass is a
         // LiveStreamInfoFragment.
         this.injected = true;
         ((DetailCallback) this.generatedComponent()).onDetailsReady((LiveStreamInfoFragment) this);
      }
   }

   @Override
   public Context getContext() {
      // Returns null before attach and after detach; otherwise the wrapper is returned.
      if (super.getContext() == null) {
         return null;
      } else {
         this.initContextWrapper();
         return this.fragmentContextWrapper;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Hilt's factory creates the ViewModels its component provides and hands any other class to
      // the default factory passed in.
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.initContextWrapper();
      this.inject();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater = super.onGetLayoutInflater(bundle);
      // Views inflated through this inflater get a context tied to this fragment, which lets them
      // reach fragment-scoped bindings.
      return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper wrapper = this.fragmentContextWrapper;
      // Null on first attach. Otherwise the earlier wrapper must map back to this activity, so
      // reattaching a retained fragment to another activity throws.
      Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initContextWrapper();
      this.inject();
   }
}
