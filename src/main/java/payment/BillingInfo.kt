package payment

/** The server's order for a purchase: its order id and signature. */
class BillingInfo(
    @JvmField val orderId: String,
    @JvmField val signature: String,
)
