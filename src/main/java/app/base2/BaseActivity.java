/*
 * Abstract type that gathers Hilt's activity-level entry points, the fragment component builder
 * entry point and several app injector interfaces into one declaration. It adds no members.
 */
package app.base2;

import dagger.hilt.internal.GeneratedComponent;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import ui.activity.SplashInjector;

public abstract class BaseActivity implements DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent, main.ActivityInjector, SplashInjector, activity.ActivityInjector {
}
