package app.dialog

/**
 * Where a login that the live stream asked for stands: none asked, waiting for the login screen,
 * logged in, or left without logging in.
 */
enum class LoginStatus {
    NOT_HANDLE,
    WAITING_LOGIN,
    LOGINED,
    NOT_LOGIN_YET
}
