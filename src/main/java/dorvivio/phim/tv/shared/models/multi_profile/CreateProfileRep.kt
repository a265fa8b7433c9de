package dorvivio.phim.tv.shared.models.multi_profile

/**
 * Answer of the create-profile call; callers only look at whether it succeeded.
 */
class CreateProfileRep
