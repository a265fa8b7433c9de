/*
 * Abstract type grouping the retained entry point with Hilt's activity component builder and
 * retained-lifecycle entry points. It declares no members.
 */
package app.base2;

import dagger.hilt.internal.GeneratedComponent;

import retained.RetainedEntryPoint;

public abstract class BaseFragment implements RetainedEntryPoint, dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
}
