/*
 * Holds one BillingDataSource instance and exposes it through a read-only property.
 */
package app.billing2

import app.tornetro.BillingDataSource

class BillingDataSourceHolder(val billingDataSource: BillingDataSource)
