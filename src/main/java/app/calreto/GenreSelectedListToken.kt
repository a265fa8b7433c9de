package app.calreto

import dorvivio.phim.tv.shared.models.configs.GenreConfigSelected

/**
 * Same pattern as GenreListToken, for lists of GenreConfigSelected.
 */
class GenreSelectedListToken : ed.a_2<ArrayList<GenreConfigSelected>>()
