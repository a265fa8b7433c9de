package updatephone.callbacks

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.Profile
import dorvivio.phim.tv.ui.user.updatephonenumber.UpdatePhoneNumberViewModel

// Lớp callback để xử lý khi việc cập nhật hồ sơ người dùng thành công
class ProfileUpdateCallback(
    private val viewModel: UpdatePhoneNumberViewModel,  // ViewModel để lưu trữ dữ liệu
    private val onComplete: () -> Unit  // Hàm callback sẽ được gọi khi quá trình hoàn tất
) : Function1<Any, Unit> {

    // Phương thức được gọi khi có kết quả trả về sau khi cập nhật hồ sơ
    override fun invoke(response: Any) {
        // Chuyển đổi đối tượng response sang kiểu Result
        val result = response as Result<*>

        // Kiểm tra xem kết quả có thành công không
        if (result.status != Result.Status.SUCCESS) return

        // Lấy hồ sơ người dùng từ kết quả và lưu vào ViewModel
        (result.data as Profile?)?.let { userProfile ->
            viewModel.preferenceStorage.saveProfile(userProfile)
            // The stored flag is the inverse of show_guestid_flow, so a profile that shows the
            // guest-id flow leaves the guest flow not completed.
            viewModel.preferenceStorage.configGuestFlowCompleted = !userProfile.showGuestidFlow
            // Completion fires only after a successful result with a profile, never on failure.
            onComplete()
        }
    }
}
