package app.billing3

import dorvivio.phim.tv.shared.models.billing.TVODBilling

/** The content is rented or bought: its benefit type is neither 0 (none) nor -1 (ended). */
fun TVODBilling.isPurchased(): Boolean = benefitInfo.type != 0 && benefitInfo.type != -1

/** No active rental or purchase: playback has to go through the access check first. */
fun TVODBilling.isNotValidBilling(): Boolean = !isPurchased()
