/*
 * Holds two stateless RxJava callbacks in one class. As a BiFunction, it combines a Profile and a
 * BannerType into a Kotlin Pair, and as a Consumer it accepts a Throwable.
 */
package account.helpers;

import dorvivio.phim.tv.shared.models.user.BannerType;
import dorvivio.phim.tv.shared.models.user.Profile;

import kotlin.Pair;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

public final class ProfileBannerHandler implements Consumer, BiFunction {

    /**
     * Holds no fields, so one shared instance can serve any number of subscriptions.
     */
    public static final ProfileBannerHandler errorConsumer = new ProfileBannerHandler(0);
    public static final ProfileBannerHandler bannerCombiner = new ProfileBannerHandler(1);

    @Override
    public void accept(Object obj) {
        // Anything that is not a Throwable makes this cast throw ClassCastException.
        Throwable e = (Throwable) obj;
        e.getMessage();
    }

    @Override
    public Object apply(Object rawProfile, Object rawBannerType) {
        // The arguments must arrive as Profile then BannerType, and the Pair keeps that order with
        // the profile first.
        Profile profile = (Profile) rawProfile;
        BannerType bannerType = (BannerType) rawBannerType;
        return new Pair<>(profile, bannerType);
    }

    public ProfileBannerHandler(int i) {
    }
}
