/*
 * Keeps the full generic type ArrayList<GenreConfig> so that Gson can parse genre lists.
 */
package app.calreto

import dorvivio.phim.tv.shared.models.configs.GenreConfig
import com.google.gson.reflect.TypeToken

class GenreListToken : TypeToken<ArrayList<GenreConfig>>()
