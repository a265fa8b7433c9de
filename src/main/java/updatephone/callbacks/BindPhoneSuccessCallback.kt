package updatephone.callbacks

import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.user.Profile
import dorvivio.phim.tv.ui.user.updatephonenumber.UpdatePhoneNumberViewModel

// Lớp callback để xử lý khi việc liên kết số điện thoại thành công, viewModel là ViewModel cần cập nhật dữ liệu
class BindPhoneSuccessCallback(
    private val viewModel: UpdatePhoneNumberViewModel
) : Function1<Any, Unit> {

    // Phương thức được gọi khi có kết quả trả về sau khi liên kết số điện thoại
    override fun invoke(result: Any) {
        // Chuyển đổi đối tượng result sang kiểu Result
        val resource = result as Result<*>

        // Kiểm tra xem kết quả có thành công không
        if (resource.status != Result.Status.SUCCESS) return

        // Lấy dữ liệu hồ sơ người dùng từ kết quả
        val profile = resource.data as Profile? ?: return

        // Gọi tracking analytics: Xác định loại người dùng (VIP hoặc free)
        val userType = if (profile.is_premium == 1) "VIP" else "free"
        // Tracking happens only for a successful result with a non-null profile. Failed or empty
        // results return earlier and send no event.
        AnalyticsManager.trackEvent(EventProperties().apply {
            eventName = "login_bind_account_phone"
            params["flow_name"] = "Bind account - LogIn"
            params["current_page"] = "input_phone"
            params["user_type"] = userType
        })

        // Cập nhật trạng thái gửi cho ViewModel
        viewModel.sendingState.setValue(profile.is_premium == 1)
        // These state updates also run only after tracking, so a failed or empty result leaves the
        // ViewModel unchanged.
        viewModel.validationState.setValue(profile.forceBindPhone)
    }
}
