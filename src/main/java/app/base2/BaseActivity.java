package app.base2;

import components.HiltComponent;

import lifecycle.HiltViewModelFactories;

import ui.activity.SplashInjector;

public abstract class BaseActivity implements HiltViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.managers.f_2.a_2, HiltComponent, main.ActivityInjector, SplashInjector, activity.ActivityInjector {
}
