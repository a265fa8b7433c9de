/*
 * Gives a mutable list of LinkPlayDetailItem entries its own named type.
 */
package dorvivio.phim.tv.shared.models.sentry

class LinkPlayDetail : ArrayList<LinkPlayDetailItem>()
