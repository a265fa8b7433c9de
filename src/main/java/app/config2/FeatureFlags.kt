/*
 * Stores only enabled; the five flag parameters are constructor-only and never kept.
 */
package app.config2

class FeatureFlags constructor(
    val enabled: Boolean,

    flag1: Boolean,

    flag2: Boolean,

    flag3: Boolean,

    flag4: Boolean,

    flag5: Boolean,
)
