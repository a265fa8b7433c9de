package dorvivio.phim.tv.ui.player

import com.google.gson.reflect.TypeToken

// Type token for a list of strings
class StringListToken : TypeToken<List<String>>()
