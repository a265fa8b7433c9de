/*
 * Abstract type collecting the retained-activity and service component builder entry points with
 * the app, screen, sport, remote-config, voting and out-stream ad provider contracts. One
 * implementation can then serve all of them.
 */
package app.base2;

import dagger.hilt.internal.GeneratedComponent;

import app.ads.OutStreamAdsProvider;

import app.navigation.ScreenFactory;

import sport.SportHost;

import dorvivio.phim.tv.feature.sport.SportLayout;
import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout;

public abstract class BaseScreen implements dagger.hilt.android.internal.managers.ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent, AppInjector, ScreenFactory, SportHost.SportEntryPoint, SportLayout.RemoteConfigsProvider, VotingZalteVanLayout.VotingEntryPoint, OutStreamAdsProvider {
}
