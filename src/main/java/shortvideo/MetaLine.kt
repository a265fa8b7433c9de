package shortvideo

import app.billing3.PopupFormatter
import dorvivio.phim.tv.shared.models.detailvod.Details

/**
 * The info line under a short video's title, as for a ribbon item: release year (0 counts as
 * absent), age range, the first country, then every genre, joined by "  |  ".
 */
fun PopupFormatter.buildMetaLine(details: Details): String {
    val parts = ArrayList<String>()
    details.releaseYear?.takeIf { it.isNotEmpty() && it != "0" }?.let { parts.add(it) }
    details.ageRange.takeIf { it.isNotEmpty() }?.let { parts.add(it) }
    details.tags.firstOrNull { it.type == "country" }?.let { parts.add(it.name) }
    details.tags.filter { it.type == "genre" }.forEach { parts.add(it.name) }
    return parts.joinToString("  |  ")
}
