/*
 * Holds a content id, title and image URL. toString prints them under the label "Single".
 */
package app.remind

data class ContentItem(val contentId: String, val contentTitle: String, val imgUrl: String) {
  override fun toString() = "Single(contentId=$contentId, contentTitle=$contentTitle, imgUrl=$imgUrl)"
}
