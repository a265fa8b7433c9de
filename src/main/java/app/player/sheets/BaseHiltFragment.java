package app.player.sheets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.common2.BaseDialog;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;

/** Hilt base of {@link ReportBottomSheet}: wraps the context and injects the sheet on attach. */
public abstract class BaseHiltFragment extends BaseDialog implements GeneratedComponentManager {
    public boolean injected;
    public final Object lock;
    public volatile FragmentComponentManager componentManager;
    public ContextWrapper contextWrapper;

    /**
     * Double-checked locking: componentManager is volatile and is created only while holding lock,
     * so concurrent callers share a single manager.
     */
    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }


    public BaseHiltFragment() {
        this.lock = new Object();
        this.injected = false;

    }

    /**
     * Builds the wrapper only once; later calls keep the first wrapper even if the base context
     * changes.
     */
    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(
                    super.getContext(), this);

        }
    }

    /**
     * The flag is set before injecting, so a second onAttach never injects again, even when the
     * first injection threw. The casts mean only a ReportBottomSheet can pass through here, and
     * generatedComponent() must yield a SheetInjector.
     */
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((SheetInjector) generatedComponent()).inject((ReportBottomSheet) this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null whenever the base context is gone (before attach or after detach). Otherwise
        // the wrapper is returned.
        if (super.getContext() == null) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // A new wrapper is made on each call; contextWrapper is not reused here.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The condition holds when no wrapper exists yet, or when FragmentComponentManager.findActivity on
        // the existing wrapper is this same activity. Attaching to a different activity fails it.
        Preconditions.checkState(
                this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained."
        );
        initContextWrapper();
        inject();
    }
}
