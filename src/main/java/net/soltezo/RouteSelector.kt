/*
 * Builds the ordered proxy list for an address once, at construction, and answers whether any
 * route is left to try from a proxy cursor plus a list of failed routes. Selection is a separate
 * cursor over one batch of routes.
 */
package net.soltezo

import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URI
import okhttp3.Address
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Route
import okhttp3.internal.connection.RouteDatabase
import okhttp3.internal.immutableListOf
import okhttp3.internal.toImmutableList

class RouteSelector(
  private val address: Address,
  private val routeDatabase: RouteDatabase,
  private val call: Call,
  private val eventListener: EventListener
) {

  private var proxies: List<Proxy> = listOf()

  private var nextProxyIndex: Int = 0

  private var inetSocketAddresses: List<InetSocketAddress> = listOf()

  private val failedRoutes: MutableList<Route> = mutableListOf()

  init {
    var proxy = address.proxy
    // An explicit proxy on the address wins and the selector is not asked; every branch leaves at
    // least one proxy in the list.
    proxies = if (proxy != null) {
      listOf(proxy)
    } else {
      var uri: URI = address.url.toUri()
      // A URI with no host skips the proxy selector and connects directly.
      var allProxies = if (uri.host == null) immutableListOf(Proxy.NO_PROXY) else {
        var proxiesOrNull = address.proxySelector.select(uri)
        if (proxiesOrNull.isNullOrEmpty()) immutableListOf(Proxy.NO_PROXY) else proxiesOrNull.toImmutableList()
      }
      allProxies
    }
    nextProxyIndex = 0
  }

  /**
   * Stays true after the proxy cursor reaches the end while any failed route is recorded.
   */
  fun hasMoreRoutes() = hasMoreProxies() || failedRoutes.isNotEmpty()

  fun hasMoreProxies() = nextProxyIndex < proxies.size

  class Selection(val routes: List<Route>) {

    var nextRouteIndex: Int = 0

    /**
     * Routes are taken in list order, and an empty list reports false at once.
     */
    fun hasMoreRoutes(): Boolean = nextRouteIndex < routes.size
  }
}
