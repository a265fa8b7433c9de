/*
 * Abstract type combining the view-model factories entry point with the generated-component
 * marker.
 */
package app.base2;

import dagger.hilt.internal.GeneratedComponent;

import lifecycle.ViewModelEntryPoints;

public abstract class BaseView implements ViewModelEntryPoints.FactoriesEntryPoint, GeneratedComponent {
}
