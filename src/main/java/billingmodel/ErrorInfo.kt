package billingmodel

/** A Play Billing failure: the store's response code and its debug message. */
class ErrorInfo(val code: Int, message: String) : Exception(message)
