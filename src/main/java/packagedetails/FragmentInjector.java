/*
 * The interface HiltFragment's generated component is cast to so it can inject a
 * PackageDetailsDialog.
 */
package packagedetails;

public interface FragmentInjector {
    void inject(PackageDetailsDialog packageDetailsDialog);
}
