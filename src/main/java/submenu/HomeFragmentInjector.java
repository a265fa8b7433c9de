package submenu;

/**
 * Cast target in HiltBaseSecondaryFragment for injecting a SubMenuChildFragment's fields.
 */
public interface HomeFragmentInjector {
    void injectHomeFragment(SubMenuChildFragment subMenuChildFragment);
}
