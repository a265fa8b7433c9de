package app.episode

import dorvivio.phim.tv.shared.models.episode.EpisodeResultWrapper

/** The autoplay result that EpisodeListViewModel.episodeResultsPaged carries. */
typealias EpisodePaged = EpisodeResultWrapper

/** The episode that autoplay moved to. */
val EpisodePaged.autoPlayItemId: String
    get() = id
