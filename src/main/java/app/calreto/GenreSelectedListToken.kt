/*
 * Keeps the generic type ArrayList<GenreConfigSelected> for Gson to serialize the chosen genres.
 */
package app.calreto

import dorvivio.phim.tv.shared.models.configs.GenreConfigSelected
import com.google.gson.reflect.TypeToken

class GenreSelectedListToken : TypeToken<ArrayList<GenreConfigSelected>>()
