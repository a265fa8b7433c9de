/*
 * Gives the player fragment Hilt dependency injection by building its fragment component lazily
 * and wrapping the host context and layout inflater so lookups go through that component. On
 * attach, the wrapper is created before injection runs, and injection runs at most once per
 * instance. View models are created through a Hilt-aware factory that falls back to the default
 * one.
 */
package app.player.vod;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import dorvivio.phim.tv.shared.base.BasePlayerFragment;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;

public abstract class HiltPlayerFragment extends BasePlayerFragment implements GeneratedComponentManager {
  public ContextWrapper contextWrapper;
  
  /**
   * Published through volatile so that a thread which sees a non-null reference also sees a fully
   * built manager.
   */
  public volatile FragmentComponentManager componentManager;
  
  public final Object componentLock = new Object();
  
  @Override
  public final Object generatedComponent() {
    // Double-checked locking: the outer check skips the lock once the manager exists, and the
    // inner check stops two racing threads from each building one.
    if (this.componentManager == null) {
      synchronized (this.componentLock) {
        if (this.componentManager == null)
          this.componentManager =  new FragmentComponentManager(this); 
      } 
    }
    return this.componentManager.generatedComponent();
    }
  
  /**
   * Both onAttach overloads call inject(), so this flag keeps the second call from injecting
   * again.
   */
  public boolean injected = false;
  
  public final void initContextWrapper() {
    // Only the first wrapper is kept; later calls reuse it even if the host context changes.
    if (this.contextWrapper == null) {
      Context context = super.getContext();
      this.contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
    } 
  }
  
  /**
   * The casts require the concrete instance to be a VideoPlayerVodFragment and the component to
   * implement ItemViewBinder; otherwise a ClassCastException is thrown.
   */
  public void inject() {
    if (!this.injected) {
      this.injected = true;
      ((ItemViewBinder)generatedComponent()).injectVodFragment((VideoPlayerVodFragment)this);
    } 
  }
  
  @Override
  public Context getContext() {
    // Returns null while the fragment has no host context (before attach or after detach).
    // Otherwise it returns the wrapper.
    if (super.getContext() == null)
      return null; 
    initContextWrapper();
    return (Context)this.contextWrapper;
  }
  
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
  
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The wrapper is set up before injection so injected members can resolve it through
    // getContext().
    initContextWrapper();
    inject();
  }
  
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated for this fragment receive the Hilt-aware context instead of the plain
    // inflater context.
    return LayoutInflater.from((Context)FragmentComponentManager.createContextWrapper(inflater, this));
  }
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = this.contextWrapper;
    // This passes on first attach, when no wrapper exists yet, or on reattach to the same
    // activity; a different activity throws IllegalStateException.
    Preconditions.checkState(
            wrapper == null || 
            FragmentComponentManager.findActivity((Context)wrapper) == activity, 
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }
}
