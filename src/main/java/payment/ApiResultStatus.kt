package payment

/** How a store purchase ended. */
enum class ApiResultStatus {
    SUCCESS,
    CANCEL,
    ERROR,
}
