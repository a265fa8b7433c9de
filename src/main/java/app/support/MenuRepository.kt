package app.support

import api.DorviVioApi

/** The home screen's source of menu data (sub-menus and genres), on the app's API. */
class MenuRepository(val api: DorviVioApi)
