package app.remind

/**
 * Stateless singleton: live events on air beside rentals close to their expiry (the multi reminder).
 */
object LiveMultiRemindState
