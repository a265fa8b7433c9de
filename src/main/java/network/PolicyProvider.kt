/*
 * Declares a Provider that also supplies a LogCallback as its policy.
 */
package network

import core.Provider
import logging.LogCallback

interface PolicyProvider : Provider {
    fun getPolicy(): LogCallback
}
