/*
 * Wires a simple player intro fragment, a BasePlayerFragment, into Hilt. A component manager is
 * made on first request, the host context and inflater are wrapped so lookups reach the fragment's
 * component, and Hilt's factory creates ViewModels. Once attached, the fragment is passed a single
 * time to the component's SimplePlayerIntroCallback.streamReady.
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

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dorvivio.phim.tv.shared.base.BasePlayerFragment;
import dorvivio.phim.tv.ui.details.SimplePlayerIntroFragment;

public abstract class HiltSimplePlayerIntroBase extends BasePlayerFragment implements GeneratedComponentManager {

   public ContextWrapper fragmentContextWrapper;
   public volatile FragmentComponentManager componentManager;
   public final Object componentLock = new Object();
   /**
    * Shared by both onAttach overloads through inject, so whichever runs first does the work and
    * the other skips it.
    */
   public boolean injected = false;

   @Override
   public final Object generatedComponent() {
      // The fast unlocked check comes first; the second check under componentLock covers a thread
      // that created the manager while this one waited.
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
         // Only the first call builds the wrapper. Reusing it keeps getContext stable and gives
         // onAttach(Activity) something to compare on reattach.
         this.fragmentContextWrapper = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(context, this);
      }
   }

   public void inject() {
      if (!this.injected) {
         // The component must implement SimplePlayerIntroCallback and the subclass must be a
         // SimplePlayerIntroFragment, or these casts throw ClassCastException.
         this.injected = true;
         ((SimplePlayerIntroCallback) this.generatedComponent()).streamReady((SimplePlayerIntroFragment) this);
      }
   }

   @Override
   public Context getContext() {
      // Null before attach and after detach; otherwise the wrapper is returned.
      if (super.getContext() == null) {
         return null;
      } else {
         this.initContextWrapper();
         return this.fragmentContextWrapper;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Hilt-provided ViewModels come from the component; every other ViewModel class comes from
      // the fragment's default factory.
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
      return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper wrapper = this.fragmentContextWrapper;
      // Fails with the message below when an existing wrapper belongs to a different activity than
      // the one now attaching.
      Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initContextWrapper();
      this.inject();
   }
}
