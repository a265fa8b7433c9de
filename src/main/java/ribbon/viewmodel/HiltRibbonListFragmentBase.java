/*
 * Connects RibbonListFragment to Hilt's generated fragment component. The first attach builds a
 * component-aware wrapper around the host context, a FragmentComponentManager is created on first
 * use, and the fragment is injected once through RibbonListInjector. getContext, the layout
 * inflater and the default ViewModel factory all route through that wrapper or component. Neither
 * the wrapper nor the injected flag is cleared in this class.
 */
package ribbon.viewmodel;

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
import dorvivio.phim.tv.ui.ribbonlist.RibbonListFragment;

public abstract class HiltRibbonListFragmentBase extends BaseFragment implements GeneratedComponentManager {
   public ContextWrapper componentContext;
   public volatile FragmentComponentManager componentManager;
   public final Object componentLock = new Object();
   public boolean injected = false;

   public final void ensureContextWrapper() {
      if (this.componentContext == null) {
         // Reads the raw host context from the superclass; calling this.getContext() would loop
         // back into this method.
         Context baseContext = super.getContext();
         this.componentContext = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(baseContext, this);
      }
   }

   @Override
   public final Object generatedComponent() {
      // The volatile read skips the lock once the manager exists; the second null check inside the
      // lock keeps a racing thread from creating another.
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
         // Flag goes up before the injection call, so repeated attaches inject only once; this
         // object must be a RibbonListFragment for the cast.
         this.injected = true;
         ((RibbonListInjector)this.generatedComponent()).injectRibbonListFragment((RibbonListFragment)this);
      }

   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper wrapper = this.componentContext;
      boolean sameActivity;
      // On a re-attach the stored wrapper's activity must be the one passed in, or checkArgument
      // throws; with no wrapper yet the check passes.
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
      // Unlike the Activity overload, this one skips the activity check.
      this.ensureContextWrapper();
      this.injectIfNecessary();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Wraps the inflater so views it creates resolve through the fragment component.
      return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
   }
}
