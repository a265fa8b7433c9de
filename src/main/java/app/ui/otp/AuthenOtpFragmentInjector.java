package app.ui.otp;

import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment;

// Công thức: <Tên Fragment> Injector
public interface AuthenOtpFragmentInjector {
	/**
	 * BaseAuthenOtpFragment casts its generated component to this for injection.
	 */
	void inject(AuthenOtpFragment fragment);
}
