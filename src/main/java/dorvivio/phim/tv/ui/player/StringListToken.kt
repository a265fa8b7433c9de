package dorvivio.phim.tv.ui.player

import ed.a_2

// Type token for a list of strings
class StringListToken : a_2<List<String>>()
