package dorvivio.phim.tv.ui.home

import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.remoteconfig.CacheHolder
import app.support.MenuRepository
import submenu.ContentBrowsingActions
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.menu.MenuGenre
import dorvivio.phim.tv.shared.models.menu.SubMenu

class ContentBrowsingViewModel(private val menuRepository: MenuRepository) : DisposableViewModel(), ContentBrowsingActions {

    var subMenus: List<SubMenu>? = null
    var genres: List<MenuGenre>? = null
    val selectedSubMenuIndex = MutableLiveData<Int>()
    val selectedGenreIndex = MutableLiveData<Int>()
    val selectedTitle = MutableLiveData<String>()
    /** The id of the shown page (sub-menu, genre or menu); the fragment observes it as title. */
    val title: MutableLiveData<String> get() = selectedTitle
    private val state = MutableLiveData<Any>()
    @JvmField
    var isKidsContent: Boolean? = null
    private val apiService = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)

    /**
     * select the sub menu at the given index
     */
    override fun selectSubMenu(index: Int, logEvent: Boolean) {
        // With no sub-menus the upper bound is -1, so every index is rejected; reselecting the
        // current index only logs a reload when logEvent is set.
        if ((selectedSubMenuIndex.value ?: -1) == index || index < 0 || index >= (subMenus?.size ?: -1)) {
            // submenu selected or invalid input index
            if (logEvent) {
                val properties = EventProperties()
                properties.eventName = "ui/sub_menu/reload"
                CacheHolder.store(properties)
            }
            return
        }
        // Switching sub-menu always resets the genre selection to the first entry.
        selectedGenreIndex.postValue(0)
        selectedSubMenuIndex.postValue(index)
        val subMenuRibbon = subMenus?.get(index)?.subMenuRibbon
        // Genre lists get a synthetic entry with id "0" at index 0 ahead of the ribbon, so a
        // ribbon of 3 genres yields 4 entries; without a ribbon, genres becomes null.
        genres = (if (!subMenuRibbon.isNullOrEmpty()) {
            val titleRibbon = subMenus?.get(index)?.titleRibbon
            // An empty ribbon title falls back to the default label; titleRibbon must be non-null
            // for the !! below.
            val title = titleRibbon?.ifEmpty { "Tất cả thể loại" }
            ArrayList<MenuGenre>().apply { add(MenuGenre("0", title!!)); addAll(subMenuRibbon) }
        } else {
            null
        })
        selectedTitle.postValue(subMenus?.get(index)?.id)
    }

    /**
     * @return true if this view-model has sub-menu for it's content
     */
    override fun hasSubMenus() = subMenus.isNullOrEmpty().not()

    /**
     * @return true if this view-model has genre for it's content
     */
    override fun hasGenres() = genres.isNullOrEmpty().not()

    override fun selectGenre(index: Int) {
        if ((selectedGenreIndex.value ?: -1) == index || index < 0 || index >= (genres?.size ?: -1)) {
            // genre selected or invalid input index
            return
        }
        selectedGenreIndex.postValue(index)
        // Index 0 is the synthetic entry, so the title comes from the selected sub-menu's id
        // instead of "0".
        val title = if (index == 0) selectedSubMenuIndex.value?.let { subMenus?.get(it)?.id } else genres?.get(index)?.id
        if (title != null) {
            selectedTitle.postValue(title)
        }
    }

    /** For a menu without sub-menus: its own id is the page to show. */
    fun setTitle(id: String) {
        selectedTitle.postValue(id)
    }
}
