package app.base2;

import components.HiltComponent;

import app.ads.OutStreamAdsProvider;

import app.navigation.ScreenFactory;

import sport.SportHost;

import dorvivio.phim.tv.feature.sport.SportLayout;
import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout;

public abstract class BaseScreen implements dagger.hilt.android.internal.managers.c_2.a_2, dagger.hilt.android.internal.managers.g_2.a_2, HiltComponent, AppInjector, ScreenFactory, SportHost.SportEntryPoint, SportLayout.RemoteConfigsProvider, VotingZalteVanLayout.VotingEntryPoint, OutStreamAdsProvider {
}
