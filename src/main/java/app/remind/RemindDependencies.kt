/*
 * Groups the content source, remind repository, preferences and two Dependency values into one
 * holder, set once through the constructor.
 */
package app.remind

import app.tornetro.TvodContentSource as ContentDataSource
import deps.Dependency

class RemindDependencies(
        val contentDataSource: ContentDataSource,
        val tvodRepository: TvodRemindRepository,
        val imageLoader: Dependency,
        val preferences: RemindPreferences,
        val analytics: Dependency
)
