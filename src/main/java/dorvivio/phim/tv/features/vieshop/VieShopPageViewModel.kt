/*
 * Loads data for the shop screens and publishes it through the base class's live state as one
 * shared MenuViewState. loadPage zips the page-banners and page-ribbons requests, then appends
 * sections in order: a masthead placeholder for non-VIP users, one banner section, and one section
 * per ribbon. loadRibbon fetches one 30-item page of a ribbon and appends it as a list-ribbon
 * section, setting the title and a loaded or empty state. Every subscription runs with the shared
 * IO-then-main schedulers and is registered through addDisposable.
 */
package dorvivio.phim.tv.features.vieshop

import android.util.Log
import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.ShopApi
import app.common2.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.functions.BiFunction
import javax.inject.Inject
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import org.json.JSONObject
import app.prefs.AppPreferences
import app.shop.VieShopMenuViewState as MenuViewState
import dorvivio.phim.tv.shared.const_.AdsPlacement
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.SectionVieShopWrapper
import dorvivio.phim.tv.shared.models.shop.PageRibbon
import dorvivio.phim.tv.shared.models.shop.ProductList

@HiltViewModel
class VieShopPageViewModel  @Inject constructor(private val preferenceStorage: AppPreferences) : BaseViewModel() {

    /**
     * Sections are only ever appended here, and each successful load adds to what is already
     * present. When ribbons is null, the safe-call adds are skipped without error.
     */
    private val sectionState = MenuViewState()

    private val repository = ApiClient2.createWithDefaultHeaders(ShopApi::class.java)
    /**
     * Holds the last page subscription so that the next loadPage can remove it from the base class
     * before subscribing again.
     */
    private var ribbonJob: io.reactivex.disposables.Disposable? = null
    var currentId = ""
    /**
     * The page index is zero-based. The product list's scroll listener increments it, and
     * onRefresh in VieShopFragment resets it.
     */
    var currentPage = 0 // always starts 0
    var title = ""
    fun loadPage(id: String) {
        currentId = id

        val pageBannersCall = repository.getPageBanners(currentId)
        val pageRibbonCall = repository.getPageRibbon(currentId)

        ribbonJob?.let {
            removeDisposable(it)
        }
        // zip emits one pair only after both requests have emitted. A failure in either fails the
        // combined stream, which ends in the non-success branch.
        val call = io.reactivex.Observable.zip(
            pageBannersCall,
            pageRibbonCall,
            BiFunction { banners: ProductList, ribbons: PageRibbon -> Pair(banners, ribbons) },
        )
        val job = call.applyIoMainSchedulers().subscribeWithResult{ result ->
            when (result.status) {
                Result.Status.SUCCESS -> {
                    // For a non-VIP user and a page with two ribbons, four sections are appended:
                    // masthead, banner, ribbon, ribbon. A VIP user gets three.
                    result.data?.let { product ->
                        sectionState.uiState = LoadState.LOADED
                        if (!preferenceStorage.isVipUser()) {
                            sectionState.ribbons?.add(
                                SectionVieShopWrapper(
                                    id = "",
                                    type = AdsPlacement.MASTHEAD_ADS,
                                    data = null
                                )
                            )
                        }
                        sectionState.ribbons?.add(
                            SectionVieShopWrapper(
                                id = id,
                                type = AdsPlacement.BANNER,
                                data = product.first
                            )
                        )
                        product.second.forEach { item ->
                            sectionState.ribbons?.add(
                                SectionVieShopWrapper(
                                    id = id,
                                    type = AdsPlacement.RIBBON,
                                    data = item
                                )
                            )
                        }

                        (liveState() as MutableLiveData<Any?>).setValue(getState())
                    }

                }

                else -> {
                    // Failures are only logged. The state is not changed and nothing is published,
                    // so the UI keeps whatever it last showed.
                    Log.d(
                        "VieShopPageViewModel",
                        "zipRelated: ERROR ${result.throwable?.message}"
                    )
                }
            }
        }
        addDisposable(job)
        ribbonJob = job
    }

    fun loadRibbon(ribbonSlug: String, currentPage: Int) {
        // The ribbon slug travels as a JSON string body, with the page size fixed at 30 and
        // currentPage as the page index.
        val body = JSONObject()
        body.put("ribbon_slug", ribbonSlug)
        val call = repository.getRibbonBySlug(
            body.toString(),
            30,
            currentPage
        )
        // If getRibbonBySlug returns null, the safe calls skip subscribing and nothing is loaded
        // or registered.
        call?.applyIoMainSchedulers()?.subscribeWithResult { product ->
            when (product.status) {
                Result.Status.SUCCESS -> {
                    product.data?.let {
                        title = it.name
                        sectionState.apply {
                            // An empty page still appends its section; only uiState differs
                            // between EMPTY and LOADED.
                            if (it.items.isNotEmpty()){
                                uiState = LoadState.LOADED
                            } else {
                                uiState = LoadState.EMPTY
                            }
                            sectionState.ribbons?.add(
                                SectionVieShopWrapper(
                                    id = it.id,
                                    type = AdsPlacement.LIST_RIBBON,
                                    data = it
                                )
                            )

                        }
                        (liveState() as MutableLiveData<Any?>).setValue(getState())
                    }

                }

                else -> {
                    Log.e(
                        "Result.Status.ERROR",
                        "${product.throwable?.message ?: ""}"

                    )
                }
            }
        }?.let { addDisposable(it) }
    }

    /**
     * Returns the same mutable instance every time. Each setValue with it still notifies
     * observers, which then read the accumulated sections.
     */
    override fun getState(): Any? {
        return sectionState
    }

}
