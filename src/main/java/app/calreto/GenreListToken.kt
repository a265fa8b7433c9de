package app.calreto

import dorvivio.phim.tv.shared.models.configs.GenreConfig

/**
 * Its type property gives the full generic list type that Gson needs for parsing.
 */
class GenreListToken : ed.a_2<ArrayList<GenreConfig>>()
