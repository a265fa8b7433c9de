package app.caltetro;

// Công thức: <Tên Fragment> Injector
public interface FragmentInjector {
	/**
	 * BaseHiltFragment casts its generated component to this to inject CalteTroDialog.
	 */
	void inject(CalteTroDialog fragment);
}
