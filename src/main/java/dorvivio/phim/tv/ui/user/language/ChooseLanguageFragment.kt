package dorvivio.phim.tv.ui.user.language

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import app.common2.BaseFragment
import app.language.LanguageAdapter
import app.locale.LangManager
import app.locale.Language
import app.prefs.AppPreferences
import app.player.sheets.ActionClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar

class ChooseLanguageFragment : BaseFragment() {
    @Inject
    lateinit var preferenceStorage: AppPreferences

    private val languageAdapter = LanguageAdapter()

    private val languages = ArrayList<Language>()

    fun updateSelection() {
        // Only the entry whose short code equals the stored language is marked. If the stored
        // value is neither "vi" nor "en", no entry is selected.
        for (language in languages) {
            language.isSelected = (language.shortName == preferenceStorage.language)
        }
    }

    override fun showsBottomBar() = false

    override fun shouldShowActionBar() = false

    override fun getLayoutId() = R.layout.fragment_choose_language

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list is cleared first so that running onCreate again on the same instance does not
        // add the two entries twice.
        languages.clear()
        languages.addAll(
            listOf(
                Language(getString(R.string.vietnamese), "vi"),
                Language(getString(R.string.english), "en")
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CenteredToolbar>(R.id.toolbar)?.setNavigationOnClickListener(
            ActionClickListener(this)
        )
        // Selection is set before the list reaches the adapter, so the first bind already shows
        // the stored language.
        updateSelection()
        requireView().findViewById<RecyclerView>(R.id.rvLanguage)?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = languageAdapter
            // The preference is saved before updateSelection reads it back, and the list is
            // refreshed before this screen pops.
            languageAdapter.onLanguageSelected = { language, position ->
                preferenceStorage.language = language.shortName
                LangManager().changeLanguage(recyclerView.context, language.shortName)
                updateSelection()
                languageAdapter.notifyDataSetChanged()
                findNavController().popBackStack()
            }
            // The adapter holds the same Language objects, so later isSelected changes appear
            // after notifyDataSetChanged.
            languageAdapter.languages.clear()
            languageAdapter.languages.addAll(languages)
            languageAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val INITIAL_POSITION = 0
    }
}
