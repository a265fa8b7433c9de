/*
 * Shows a full-screen dialog that the back key cannot close, listing profiles for restricting one
 * content item, identified by the CONTENT_ID argument. onViewCreated builds a
 * ProfileSelectionAdapter whose taps toggle entries in selectedProfiles. It asks titleViewModel to
 * fetch restricted profiles for contentId and routes the profile, selected-position and failure
 * LiveData to RestrictionDialogObserver with indices 0, 1 and 2. refreshSaveButton derives the
 * save button from isEditMode, updateSaveButton derives it from selectedProfiles, and the cancel
 * and save actions receive this dialog.
 */
package dorvivio.phim.tv.ui.restriction

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.restriction.ui.ContentRestrictionDialogFragmentBase
import app.restriction.ui.ContentRestrictionSaveAction
import app.restriction.ui.ProfileSelectionAdapter
import app.restriction.ui.RestrictionDialogObserver
import app.restriction.ui.SaveButtonClickAction
import app.ui.setOnDebouncedClickListener
import com.airbnb.lottie.LottieAnimationView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.v2.ActivityViewModel
import app.ui.hide
import app.ui.show

class ContentRestrictionDialog : ContentRestrictionDialogFragmentBase() {

    /** A view of this screen by id, or null before the view exists or when the id is absent. */
    fun findViewById(id: Int): View? = view?.findViewById(id)
    companion object {
        const val DEFAULT_INDEX = 0
    }

    var contentId: String = ""
    var isEditMode = false
    /**
     * Keyed by profile id with the flag the adapter passed; after updateSaveButton runs, the save
     * button is enabled exactly while this map is non-empty.
     */
    var selectedProfiles = mutableMapOf<String, Boolean>()
    val activityViewModel: ActivityViewModel by activityViewModels()
    val titleViewModel: TitleRestrictionDetailViewModel by viewModels()
    /**
     * Assigned in onViewCreated; reading it earlier throws.
     */
    lateinit var adapter: ProfileSelectionAdapter

    override fun getLayoutId(): Int = R.layout.fragment_content_resrtiction
    override fun getTheme(): Int = R.style.BottomSheetThemeFullScreen

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        arguments?.getString("CONTENT_ID")?.let {
            contentId = it
        }
        // A missing or empty CONTENT_ID clears the token and dismisses, though a dialog is still
        // built and returned.
        if (contentId.isEmpty()) closeDialog()
        return FullScreenDialog(requireContext(), R.style.BottomSheetThemeFullScreen)
    }

    class FullScreenDialog(context: Context, theme: Int) : Dialog(context, theme) {
        /**
         * Back presses are swallowed, so the back key never closes this dialog.
         */
        override fun onBackPressed() {
            // Do nothing to prevent the dialog from being dismissed
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LottieAnimationView>(R.id.loading)?.run {
            this.show()
        }
        adapter = ProfileSelectionAdapter { profile: UserProfile, booleanValue: Boolean ->
            showWarning("")
            // Tapping toggles membership regardless of booleanValue: tapping profile A adds A with
            // the passed flag, and tapping A again removes it, leaving the map empty and the save
            // button disabled. The warning is cleared before each toggle.
            if (selectedProfiles.contains(profile.id)) {
                selectedProfiles.remove(profile.id)
            } else {
                selectedProfiles[profile.id] = booleanValue
            }
            updateSaveButton()
        }
        requireView().findViewById<RecyclerView>(R.id.rvListKids)?.run {
            layoutManager = LinearLayoutManager(this@ContentRestrictionDialog.context,
                    LinearLayoutManager.VERTICAL, false)
        }
        requireView().findViewById<RecyclerView>(R.id.rvListKids)?.adapter = adapter

        // The fetch starts before the observers are attached; LiveData still delivers its latest
        // value once they observe with an active owner.
        titleViewModel.fetchRestrictedProfile(contentId)

        titleViewModel.profileData.observe(viewLifecycleOwner,
                RestrictionDialogObserver(this, 0))
        titleViewModel.selectedPositionData.observe(viewLifecycleOwner,
                RestrictionDialogObserver(this, 1))
        titleViewModel.failureData.observe(viewLifecycleOwner,
                RestrictionDialogObserver(this, 2))

        requireView().findViewById<Button>(R.id.btnCancel)?.run {
            setOnDebouncedClickListener(
                    action = SaveButtonClickAction(this@ContentRestrictionDialog))
        }
        requireView().findViewById<Button>(R.id.btnSave)?.run {
            setOnDebouncedClickListener(
                    action = ContentRestrictionSaveAction(this@ContentRestrictionDialog))
        }
        // Sets the initial label and enabled state from isEditMode.
        refreshSaveButton()
    }

    fun refreshSaveButton() {
        // In edit mode the button reads delete_content and is enabled; otherwise it reads save and
        // stays disabled until a selection change calls updateSaveButton.
        if (isEditMode) {
            view?.findViewById<Button>(R.id.btnSave)?.run { text = getString(R.string.delete_content) }
            view?.findViewById<Button>(R.id.btnSave)?.run { isEnabled = true }
        } else {
            view?.findViewById<Button>(R.id.btnSave)?.run { text = getString(R.string.save) }
            view?.findViewById<Button>(R.id.btnSave)?.run { isEnabled = false }
        }
    }

    fun closeDialog() {
        // LiveData.value must be set on the main thread; observers of tokenLiveData see null
        // before the dialog goes away.
        activityViewModel.tokenLiveData.value = null
        dismiss()
    }

    fun showWarning(warning: String) {
        // An empty warning only hides the layout and leaves the previous text in warningMessage.
        if (warning.isNotEmpty()) {
            view?.findViewById<LinearLayoutCompat>(R.id.layoutWarningMessage)?.run { this.show() }
            view?.findViewById<TextView>(R.id.warningMessage)?.run {
                text = warning
            }
        } else {
            view?.findViewById<LinearLayoutCompat>(R.id.layoutWarningMessage)?.run { this.hide() }
        }
    }

    fun updateSaveButton() {
        // Only the enabled state changes, not the label, so in edit mode emptying the selection
        // also disables the delete_content button.
        view?.findViewById<Button>(R.id.btnSave)?.run { isEnabled = selectedProfiles.isNotEmpty() }
    }
}
