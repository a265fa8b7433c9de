package dorvivio.phim.tv.ui.user.chooseavatar;

/** Injector taken from the fragment's component (as Hilt generates one a screen); sets {@link ChooseAvatarFragment}'s fields. */
public interface ChooseAvatarFragmentInjector {
    void injectChooseAvatarFragment(ChooseAvatarFragment fragment);
}
