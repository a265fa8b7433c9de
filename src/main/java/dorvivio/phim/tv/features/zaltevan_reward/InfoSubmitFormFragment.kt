/*
 * Runs a reward-claim form that collects personal, ID card and bank details and sends each field
 * change to InfoSubmitFormViewModel through updateInput, keyed by a string. Tapping a card area
 * opens a camera-or-gallery bottom sheet, and menuListener routes the chosen item through
 * permission checks. A camera capture returns through onActivityResult, which reads the photo from
 * imageUri, saves a JPEG copy and files its path under the front or back key chosen by
 * currentSide. On view creation the fragment requests the bank list, observes the view model's
 * LiveData and pre-fills fields from its arguments.
 */
package dorvivio.phim.tv.features.zaltevan_reward

import app.ui.dialog.PopupDialogConfig
import kotlin.reflect.KClass
import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.bottomsheet.OnMenuItemClickListener
import androidx.activity.result.ActivityResultCallback
import app.ui.dialog.PopupDialogFragment
import app.bottomsheet.BottomSheetMenuBuilder
import app.talsaria.HiltFormFragmentBase
import app.talsaria.DatePickerListener
import app.talsaria.FormEventListener
import app.talsaria.FragmentActionHandler
import app.talsaria.CameraPermissionHandler
import app.talsaria.FragmentActionListener
import app.talsaria.StoragePermissionHandler
import app.talsaria.ShowDialogAction
import app.talsaria.ShowDialogAlternateAction
import app.talsaria.ShowDatePickerAction
import app.talsaria.ShowBankPickerAction
import app.talsaria.ConfirmSubmitAction
import app.talsaria.BankListResultHandler
import app.analytics4.ClickDispatcher
import app.ui.setOnDebouncedClickListener
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.util2.setFragmentResultListener
import kotlinx.android.synthetic.main.fragment_info_submit_form.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.zaltevan_reward.SubmittedInfoResp
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.DefaultTextInputView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import app.ui.show
import androidx.activity.result.contract.ActivityResultContracts

class InfoSubmitFormFragment : HiltFormFragmentBase() {

    /**
     * The ID card side that the next camera result belongs to, which is how onActivityResult
     * routes the image. DEFAULT_STATE means no side. showCapturedImage resets it, and there any
     * value other than CAPTURE_FACING_FRONT_ID_CARD, DEFAULT_STATE included, selects the back
     * image view.
     */
    var currentSide: Int = DEFAULT_STATE

    val viewModel: InfoSubmitFormViewModel by viewModels()
    /**
     * Assigned only in the camera branch, right before the MediaStore insert that uses it.
     */
    lateinit var contentValues: ContentValues
    /**
     * The MediaStore row created before the camera starts; the camera writes the full-size photo
     * there through EXTRA_OUTPUT, and onActivityResult reads it back.
     */
    var imageUri: Uri? = null

    /**
     * Built on first access, when requireContext is valid, and then reused. The initial selection
     * is the date of that first access, and maxDate stops the user picking a future date.
     */
    val datePickerDialog by lazy {
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        val mDatePickerDialog =
            DatePickerDialog(requireContext(), 0, dateSetListener, year, month, day)
        mDatePickerDialog.datePicker.maxDate = System.currentTimeMillis()
        mDatePickerDialog
    }

    /**
     * Matched in onActivityResult to pick out the camera intent's result.
     */
    val cameraRequestCode = 122
    /**
     * Handles the image-source bottom sheet by comparing the item id with the MENU_ITEM_* ids that
     * createImageSourceDialog registers.
     */
    val menuListener = object : OnMenuItemClickListener {
        override fun onItemSelected(item: MenuItem?) {
            when (item?.itemId) {
                MENU_ITEM_GALLERY_ID -> {
                    // Gallery option: needs permission to read external storage
                    context?.let { ctx ->
                        // Check if the permission is granted
                        when (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            // With read permission granted, the system content picker opens
                            // filtered to JPEG, and its Uri goes to galleryLauncher's
                            // FormEventListener.
                            PackageManager.PERMISSION_GRANTED -> {
                                // Pick a jpeg image
                                galleryLauncher.launch("image/jpeg")
                            }
                            else -> {
                                // Check if should show rationale for permission request
                                if (shouldShowRequestPermissionRationale(
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                ) {
                                    // Show rationale for permission request
                                    PopupDialogFragment<PopupStorageRequestPermission>(PopupStorageRequestPermission::class as KClass<PopupDialogConfig>).show(
                                        childFragmentManager,
                                        null
                                    )
                                    // Set fragment result listener for permission request
                                    setFragmentResultListener(
                                        FORM_REQUEST_KEY,
                                        FragmentActionListener(this@InfoSubmitFormFragment)
                                    )
                                } else {
                                    // Show the storage permission popup
                                    PopupDialogFragment<PopupStorageRequestPermission>(PopupStorageRequestPermission::class as KClass<PopupDialogConfig>).show(
                                        childFragmentManager,
                                        null
                                    )
                                    // Set fragment result listener for permission request
                                    setFragmentResultListener(
                                        FORM_REQUEST_KEY,
                                        StoragePermissionHandler(this@InfoSubmitFormFragment)
                                    )
                                }
                            }
                        }
                    }
                }

                MENU_ITEM_CAMERA_ID -> {
                    // Function to handle the camera item selection
                    context?.let { it ->
                        // Check if the camera permission is granted
                        when (ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA)) {
                            PackageManager.PERMISSION_GRANTED -> {
                                // Camera permission alone is not enough here: without
                                // write-storage permission, ensureStoragePermission starts a
                                // request and returns false, so no photo is taken on this tap.
                                if (ensureStoragePermission()) {
                                    // If storage permission is granted, proceed with taking a photo
                                    contentValues = ContentValues()
                                    contentValues.put(MediaStore.Images.Media.TITLE, "MyPicture")
                                    contentValues.put(
                                        MediaStore.Images.Media.DESCRIPTION,
                                        "Photo taken on " + System.currentTimeMillis()
                                    )
                                    // Creates an empty external image entry and keeps its Uri, so
                                    // the camera app has a place to write the full image.
                                    imageUri = it.getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        contentValues
                                    )
                                    val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                                        putExtra(MediaStore.EXTRA_OUTPUT, imageUri) }
                                    // The result comes back to onActivityResult tagged with
                                    // cameraRequestCode.
                                    startActivityForResult(cameraIntent, cameraRequestCode)
                                }
                            }
                            else -> {
                                // Check if should show rationale for camera permission request
                                if (shouldShowRequestPermissionRationale(
                                        Manifest.permission.CAMERA
                                    )
                                ) {
                                    // Show rationale for camera permission request and set a listener for the result
                                    PopupDialogFragment<PopupCameraRequestPermission>(PopupCameraRequestPermission::class as KClass<PopupDialogConfig>).show(
                                        childFragmentManager,
                                        null
                                    )
                                    // Both permission branches show the same camera popup; they
                                    // differ only in which handler receives its result under
                                    // FORM_REQUEST_KEY.
                                    setFragmentResultListener(
                                        FORM_REQUEST_KEY,
                                        FragmentActionHandler(this@InfoSubmitFormFragment)
                                    )
                                } else {
                                    // Show the camera permission popup; listen for its result only with storage permission
                                    PopupDialogFragment<PopupCameraRequestPermission>(PopupCameraRequestPermission::class as KClass<PopupDialogConfig>).show(
                                        childFragmentManager,
                                        null
                                    )
                                    // The CameraPermissionHandler is registered only when
                                    // write-storage is already granted; otherwise this call starts
                                    // the storage request instead.
                                    if (ensureStoragePermission()) {
                                        setFragmentResultListener(
                                            FORM_REQUEST_KEY,
                                            CameraPermissionHandler(this@InfoSubmitFormFragment)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // An empty callback; cancelling the bottom sheet has no effect on form state.
        fun onCancel() {

        }
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted. With no context, permission is
     * null and compares unequal to PERMISSION_GRANTED, so the method requests (if an activity is
     * attached) and returns false.
     */
    fun ensureStoragePermission(): Boolean {
        val permission = context?.let {
            ContextCompat.checkSelfPermission(
                it, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // Function to request storage permission from user
            activity?.let { fragmentActivity ->
                // Use ActivityCompat to ask for permission to write external storage
                ActivityCompat.requestPermissions(
                    fragmentActivity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    225
                )
            }
            return false
        }

        return true
    }

    /**
     * The launchers are property initializers, so they register while the fragment is constructed,
     * before it is created, as the Activity Result API requires. Each passes a different integer
     * to FormEventListener along with the fragment.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(), FormEventListener(this, 0) as ActivityResultCallback<Boolean>
    )

    val mimeGalleryLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), FormEventListener(this, 1) as ActivityResultCallback<Boolean>)

    val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent(), FormEventListener(this, 2) as ActivityResultCallback<Uri>
    )

    /**
     * Delivers a small preview Bitmap, unlike the camera menu path, which writes the full image to
     * imageUri.
     */
    var cameraResult =
        registerForActivityResult(ActivityResultContracts.TakePicturePreview(), FormEventListener(this, 3) as ActivityResultCallback<Bitmap>)

    /**
     * Declared after datePickerDialog but read only inside its lazy block, so it is initialized by
     * the time the dialog is built.
     */
    val dateSetListener = DatePickerListener(this)

    override fun getLayoutResId() = R.layout.fragment_info_submit_form

    /**
     * Compresses to JPEG at quality 70 in memory, then writes the bytes to a new temp file named
     * "JPEG_" plus a ddMMyy_HHmmss timestamp, a random part and ".jpg". It goes in the
     * app-specific Pictures directory, or in the default temp directory when context is null and
     * storageDir is null. An IOException returns null.
     */
    fun saveBitmapToFile(bitmap: Bitmap): File? {
        try {
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream)
            val timestamp =
                SimpleDateFormat("ddMMyy_HHmmss", Locale.getDefault()).format(Date())
            val storageDir: File? = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val file = File.createTempFile("JPEG_${timestamp}_", ".jpg", storageDir)
            FileOutputStream(file).use { fo ->
                fo.write(stream.toByteArray())
            }
            return file
        } catch (e: IOException) {
            return null
        }
    }

    /**
     * Loads the bitmap center-cropped into the front or back card view, then clears currentSide so
     * a later result is not filed under the same side.
     */
    fun showCapturedImage(bitmap: Bitmap) {
        val imageView: AppCompatImageView? =
            if (currentSide == CAPTURE_FACING_FRONT_ID_CARD) ivIdCardFront else ivIdCardBack

        imageView?.let {
            Glide.with(this)
                .load(bitmap)
                .centerCrop()
                .into(it)

            // Reset the current state to DEFAULT_STATE
            currentSide = DEFAULT_STATE
        }
    }

    /**
     * Values other than the two side constants show no retake button.
     */
    fun showRetakeButton(side: Int) {
        when (side) {
            CAPTURE_FACING_FRONT_ID_CARD -> {
                tvRetakeFront.show()
            }

            CAPTURE_FACING_Back_ID_CARD -> {
                tvRetakeBack.show()
            }
        }
    }

    /**
     * Writes the path under front_img_path or back_img_path; any other side value leaves the view
     * model unchanged.
     */
    fun saveImagePath(path: String, side: Int) {
        when (side) {
            CAPTURE_FACING_FRONT_ID_CARD -> {
                viewModel.updateInput(FRONT_IMAGE_PATH, path)
            }

            CAPTURE_FACING_Back_ID_CARD -> {
                viewModel.updateInput(BACK_IMAGE_PATH, path)
            }
        }

    }

    /**
     * Ignores all results except a successful camera capture. The order below matters:
     * showCapturedImage resets currentSide, so the retake button and saved path must use
     * currentSide first.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
            // Any exception, for example from a null imageUri or unreadable content, is printed,
            // and the form stays unchanged.
            try {
                // Get the captured image as a Bitmap
                val imageBitmap =
                    MediaStore.Images.Media.getBitmap(context?.contentResolver, imageUri)

                imageBitmap?.let {
                    // Show the retake button for the current side
                    showRetakeButton(currentSide)

                    // Save the captured image to a file and get its path
                    saveBitmapToFile(imageBitmap)?.let { file ->
                        val filePath = Uri.fromFile(file).toString()
                        // The stored value is a file URI string of the compressed copy, not the
                        // MediaStore Uri the camera wrote to.
                        saveImagePath(filePath, currentSide)
                    }

                    // Show the captured image
                    showCapturedImage(imageBitmap)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only delegates to the base class; the cached views are cleared through
     * clearFindViewByIdCache.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun hasSearchBar(): Boolean {
        return false
    }

    override fun isBottomBarVisible(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The navigation click goes to ClickDispatcher with this fragment.
        toolbar.setTitle(getString(R.string.zaltevan_collect_reward))
        toolbar.setNavigationIcon(R.drawable.ic_back_small)
        toolbar.setNavigationOnClickListener(ClickDispatcher(this))

        ivIdCardBack.setClipToOutline(true)
        ivIdCardFront.setClipToOutline(true)
        // The front and back card areas use different dialog actions so each capture can be tied
        // to its own side.
        clIdCardFront.setOnDebouncedClickListener(
            action = ShowDialogAction(this)
        )
        clIdCardBack.setOnDebouncedClickListener(
            action = ShowDialogAlternateAction(this)
        )
        inputIdCardDate.setOnDebouncedClickListener(
            action = ShowDatePickerAction(this)
        )

        // Marks the bank field as not activated before the bank list arrives; the field opens the
        // bank picker on click.
        inputBank.isActivated = false
        inputBank.setOnDebouncedClickListener(
            action = ShowBankPickerAction(this)
        )

        // Each bound input reports its text to the view model under the key stored in its tag.
        bindTextWatcher(inputName)
        bindTextWatcher(inputEmail)
        bindTextWatcher(inputPhone)
        bindTextWatcher(inputIdCardNumber)
        bindTextWatcher(inputIdCardPlace)
        bindTextWatcher(inputBankAccount)
        bindTextWatcher(inputBankNumber)
        bindTextWatcher(inputBankBranch)

        // Submit the form
        btnSubmit.setOnDebouncedClickListener(
            action = ConfirmSubmitAction(this)
        )

        // request data bank list
        viewModel.apply {
            // The view model outlives the view, so a previous bank-list subscription is removed
            // before a new one is made; recreating the view would otherwise leave an old
            // subscription in the view model.
            submitDisposable?.let {
                removeDisposable(it)
            }
            // Runs the request off the main thread, delivers on main, hands the result to
            // BankListResultHandler and keeps the disposable for removal on the next view
            // creation.
            val disposable =
                    apiService.getBankList()
                        .applyIoMainSchedulers().subscribeWithResult(BankListResultHandler(
                        this
                    )
                )
            addDisposable(disposable)
            submitDisposable = disposable
        }
        // Observe the bank list
        viewModel.bankLiveData.observe(viewLifecycleOwner, FormEventListener(this, 4))
        // Observe the form events
        viewModel.eventChannel.observe(viewLifecycleOwner, FormEventListener(this, 5))

        // A serialized SubmittedInfoResp pre-fills contact fields and the award. Otherwise both
        // the int campaign id and the long award must be present, since -1 marks a missing value
        // and either one missing skips the prefill.
        arguments?.let { bundle ->
            when (val ca = bundle.getSerializable(KEY_CAMPAIGN)) {
                is SubmittedInfoResp -> {
                    inputName.setText(ca.fullName)
                    inputEmail.setText(ca.email)
                    inputPhone.setText(ca.phoneNumber)
                    inputBankAccount.setText(ca.accountName)

                    viewModel.updateInput("award", ca.award)
                    viewModel.updateInput("campaign_id", ca.campaignId)
                    // DecimalFormat takes its grouping symbols from the default locale; with
                    // English symbols an award of 1500000 shows as "1,500,000đ", and at most two
                    // fraction digits appear.
                    tvRewardAmount.setText("${DecimalFormat("#,###.##").format(ca.award)}đ")
                }

                else -> {
                    val paymentId = bundle.getInt(KEY_CAMPAIGN_ID, -1)
                    val award = bundle.getLong(KEY_CAMPAIGN_AWARD, -1)
                    if (paymentId != -1 && award != -1L) {
                        viewModel.updateInput("award", award)
                        viewModel.updateInput("campaign_id", paymentId)
                        tvRewardAmount.setText("${DecimalFormat("#,###.##").format(award)}đ")
                    }
                }
            }
        }
    }

    /**
     * Insertion-ordered map from view id to view, filled by findViewCached and emptied by
     * clearFindViewByIdCache.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    // Finds a view in the fragment's root view, caching the lookups
    fun findViewCached(id: Int): View? {
        // A hit returns at once; a miss searches the root view. A null result, including before
        // the view exists, is not cached, so the lookup is tried again next time.
        val cached = viewCache[id]
        if (cached != null) return cached
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    /**
     * Another name for findViewCached, with the same caching.
     */
    fun findCachedView(id: Int): View? = findViewCached(id)

    fun openAppSettings() {
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // Builds a package: URI from this app's package name so the settings screen opens on
            // this app's details.
            data = Uri.fromParts("package", context?.packageName, null)
        })
    }

    /**
     * Creates a Bottom Sheet Dialog for image source selection.
     */
    fun createImageSourceDialog(): BottomSheetDialog {
        val context = requireContext() // Retrieve the context
        // The item ids must match the when branches in menuListener, which receives the clicks;
        // the caller is responsible for showing the returned dialog.
        val menuBuilder = BottomSheetMenuBuilder(context).apply {
            // Add a title to the dialog
            addTitle(getString(R.string.action_upload_image))

            // Add the camera option
            addItem(
                MENU_ITEM_CAMERA_ID,
                context.getString(R.string.action_open_camera),
                null
            )
            // Add the gallery option
            addItem(
                MENU_ITEM_GALLERY_ID,
                context.getString(R.string.action_open_gallery),
                null
            )
            // Expand the dialog on start
            expandOnStart = true
            // Set the item click listener
            itemListener = menuListener
        }
        // Build the dialog with the options and return it
        return menuBuilder.build()
    }

    /**
     * A null input view, or one without an inner text view, gets no watcher.
     */
    fun bindTextWatcher(inputView: DefaultTextInputView?) {
        inputView?.getInputTextView()?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Views whose tag is not a String are ignored; otherwise every keystroke sends the
                // full current text, not the delta.
                if (inputView?.tag is String && s != null) {
                    viewModel.updateInput(inputView?.tag as String, s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * The side values are stored in currentSide, the menu ids link createImageSourceDialog to
     * menuListener, and FORM_REQUEST_KEY is the key every permission popup result listener
     * registers under.
     */
    companion object {
        const val DEFAULT_STATE = -1
        const val CAPTURE_FACING_FRONT_ID_CARD = 8
        const val CAPTURE_FACING_Back_ID_CARD = 9
        const val MENU_ITEM_CAMERA_ID = 21
        const val MENU_ITEM_GALLERY_ID = 22
        const val FORM_REQUEST_KEY = "InfoSubmitFormFragment"
        /**
         * View-model input keys for the saved card image paths.
         */
        const val FRONT_IMAGE_PATH = "front_img_path"
        const val BACK_IMAGE_PATH = "back_img_path"
        /**
         * Argument keys that onViewCreated reads for the pre-fill.
         */
        const val KEY_CAMPAIGN = "CAMPAIGN"
        const val KEY_CAMPAIGN_ID = "CAMPAIGN_ID"
        const val KEY_CAMPAIGN_AWARD = "CAMPAIGN_AWARD"
    }
}
