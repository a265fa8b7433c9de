package dorvivio.phim.tv.shared.models.user

import app.util2.asInteger

data class BaseResp<T>(
    val code: Int = -1,
    private val message: String? = "",
    private val error: Any? = null,
    val result: T? = null,
) {
    /**
     * Uses code when error yields no integer; the default -1 is never success.
     */
    val errorCode: Int get() = error.asInteger() ?: code

    /**
     * A null message yields the text "null".
     */
    val errorMessage: String get() = (if (error is String) error else message).toString()

    /**
     * Kiểm tra phản hồi có thành công hay không
     * @return true nếu thành công (errorCode = 0), false nếu thất bại (errorCode != 0)
     */
    val isSuccess: Boolean
        get() = errorCode == 0
}
