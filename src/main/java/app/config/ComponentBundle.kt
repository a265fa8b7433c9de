/*
 * Holds a config, handler and processor together as one value.
 */
package app.config

import handling.Handler
import processing.Processor
import settings.Config

class ComponentBundle(
    val config: Config,
    val handler: Handler,
    val processor: Processor
)
