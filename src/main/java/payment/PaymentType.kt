package payment

/** The kind of Play product bought: a one-time product (TVOD rental) or a subscription. */
enum class PaymentType {
    PRODUCT,
    SUBSCRIPTION,
}
