package app.common2;

// Công thức: <Tên Activity> Injector
public interface ActivityInjector {
	/**
	 * BaseHiltActivity casts its generated component to this, so that component must implement it.
	 */
	void inject(AppActivity activity);
}
