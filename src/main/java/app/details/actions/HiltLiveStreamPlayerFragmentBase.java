/*
 * Supplies Hilt wiring for a live-stream player fragment built on BasePlayerFragment. It provides
 * a lazily created component manager, a wrapped context and inflater that resolve to this
 * fragment's component, and Hilt's ViewModel factory. Each attach callback first ensures the
 * wrapper exists, then hands the fragment once to the component's
 * LiveStreamCallback.onLivestreamReady.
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

/**
 * Subclasses must be LiveStreamPlayerFragment, since inject casts this to it for
 * onLivestreamReady.
 */
public abstract class HiltLiveStreamPlayerFragmentBase extends BasePlayerFragment implements GeneratedComponentManager {

   public ContextWrapper fragmentContextWrapper;
   public volatile FragmentComponentManager componentManager;
   /**
    * Guards only the creation of componentManager; reads after creation go through the volatile
    * field without locking.
    */
   public final Object componentLock = new Object();
   public boolean injected = false;

   @Override
   public final Object generatedComponent() {
      // Double-checked locking keeps creation to one manager even when several threads ask for the
      // component at the same moment.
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
         // Skipped once set, so the wrapper from the first attach is kept; getContext and the
         // onAttach(Activity) check both rely on it.
         this.fragmentContextWrapper = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(context, this);
      }
   }

   public void inject() {
      if (!this.injected) {
         // The flag flips before the callback, so a second onAttach finds it true and returns, and
         // an exception in the callback is not followed by a retry.
         this.injected = true;
         ((LiveStreamCallback) this.generatedComponent()).onLivestreamReady((LiveStreamPlayerFragment) this);
      }
   }

   @Override
   public Context getContext() {
      // Null before attach and after detach; otherwise the cached wrapper is returned.
      if (super.getContext() == null) {
         return null;
      } else {
         this.initContextWrapper();
         return this.fragmentContextWrapper;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public void onAttach(Context context) {
      // When an activity hosts the fragment, this super call already reaches onAttach(Activity)
      // below, which builds the wrapper and makes the callback; the repeats here then return at
      // once.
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
      // Allows a first attach, when there is no wrapper yet, or a reattach to the activity the
      // wrapper came from; anything else throws with the message below.
      Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initContextWrapper();
      this.inject();
   }
}
