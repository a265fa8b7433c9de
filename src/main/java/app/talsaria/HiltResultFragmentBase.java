package app.talsaria;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.Preconditions;
import app.common2.BaseFragment;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitResultFragment;

/**
 * Base fragment cho các màn reward/info-submit (Result).
 */
public abstract class HiltResultFragmentBase extends BaseFragment implements GeneratedComponentManager {

    /**
     * ComponentManager của Hilt (tạo lười khi cần)
     */
    public volatile FragmentComponentManager componentManager;

    /**
     * Khoá an toàn khi tạo componentManager
     */
    public final Object componentLock = new Object();

    /**
     * ComponentContext gắn với fragment này
     */
    public ContextWrapper componentContext;

    /**
     * Cờ inject một lần duy nhất
     */
    public boolean injected = false;

    /**
     * Gắn context của fragment vào ComponentContext cache (nếu chưa có).
     */
    public final void initComponentContext() {
        // Created once from the current base context and never replaced afterwards. A later
        // reattach keeps the first wrapper, which is what the check in onAttach(Activity) relies
        // on.
        if (componentContext == null) {
            Context baseContext = super.getContext();
            componentContext = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(baseContext, this);
        }
    }

    /**
     * Trả về component do Hilt sinh cho fragment này.
     */
    @Override
    public final Object generatedComponent() {
        // Double-checked locking. The volatile read avoids the lock after creation, and the lock
        // prevents two managers being created.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    /**
     * INJECT FRAGMENT CỤ THỂ (khác nhau giữa Form/Result/Reward)
     * - Kiểu tham số phải là đúng fragment.
     * - Đảm bảo chỉ inject một lần.
     */
    public void injectFragment() {
        // The flag is set first so a reentrant call skips injection. The cast requires this to be
        // an InfoSubmitResultFragment, otherwise ClassCastException.
        if (!injected) {
            injected = true;
            ((InfoSubmitResultInjector) generatedComponent()).injectResultFragment((InfoSubmitResultFragment)
                                                                           this);
        }
    }

    @Override
    public Context getContext() {
        // Null whenever there is no base context (before attach or after detach). Otherwise the
        // cached wrapper is returned.
        if (super.getContext() == null) {
            return null;
        } else {
            initComponentContext();
            return componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws if the fragment is reattached to another activity than the cached wrapper belongs
        // to.
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments " +
                        "should not be retained.");
        initComponentContext();
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        initComponentContext();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // The wrapped context lets views inflated by this fragment reach its Hilt component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(baseInflater,
                                                                                   this));
    }
}
