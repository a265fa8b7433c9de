package app.base2;

import components.HiltComponent;

import retained.RetainedEntryPoint;

public abstract class BaseFragment implements RetainedEntryPoint, dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.c_2.c_3, HiltComponent {
}
