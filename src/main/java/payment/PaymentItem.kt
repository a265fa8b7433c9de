package payment

/** The title a purchase is for, as the payment screens show it. */
class PaymentItem(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val imageUrl: String,
)
