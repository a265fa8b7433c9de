package payment

/** How a store purchase ended; value is what the TVOD result screen gets as PREDEFINE_STATE. */
enum class ApiResultStatus(val value: Int) {
    SUCCESS(0),
    CANCEL(1),
    ERROR(2),
}
