package dorvivio.phim.tv.features.year_wrapped

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common2.BaseFragment
import app.dratero.ShareStoryClickListener
import app.dratero.ShareStoryResultCallback
import com.bumptech.glide.Glide
import dorvivio.phim.tv.R

/**
 * The share page of the year in review: main_view holds the card (the first title's poster and
 * the minutes watched) that is saved or shared as an image. Before Android 10 writing the image
 * needs the storage permission, asked through the launchers.
 */
class ShareStoryFragment : BaseFragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    val shareLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), ShareStoryResultCallback(this, 0))
    val saveLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), ShareStoryResultCallback(this, 1))
    val socialLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), ShareStoryResultCallback(this, 2))

    override fun getLayoutResId(): Int = R.layout.fragment_share_story

    override fun isToolbarVisible() = false

    override fun isBottomNavVisible() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val poster = arguments?.getString("FIRST_CONTENT") ?: ""
        if (poster.isNotEmpty()) {
            Glide.with(this).load(poster).into(view.findViewById<AppCompatImageView>(R.id.iv_poster))
        }
        view.findViewById<AppCompatTextView>(R.id.tv_watch_time)?.text =
            getString(R.string.x_minus, (arguments?.getInt("TOTAL_DURATION") ?: 0).toString())
        view.findViewById<View>(R.id.ib_close)?.setOnClickListener(ShareStoryClickListener(this, 0))
        view.findViewById<View>(R.id.btn_save)?.setOnClickListener(ShareStoryClickListener(this, 1))
        view.findViewById<View>(R.id.btn_share)?.setOnClickListener(ShareStoryClickListener(this, 2))
        view.findViewById<View>(R.id.btn_share_social)?.setOnClickListener(ShareStoryClickListener(this, 3))
        view.findViewById<View>(R.id.btn_copy_link)?.setOnClickListener(ShareStoryClickListener(this, 4))
    }

    /** From Android 10 the image goes to the shared collection without the storage permission. */
    fun canCapture(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun createBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    private fun insertImage(bitmap: Bitmap): Uri? =
        MediaStore.Images.Media.insertImage(
            requireContext().contentResolver, bitmap, getString(R.string.dorvivio_1y_look_back), null
        )?.let { Uri.parse(it) }

    fun saveStoryImage(bitmap: Bitmap) {
        insertImage(bitmap)
    }

    fun shareStoryImage(bitmap: Bitmap) {
        val uri = insertImage(bitmap) ?: return
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, getString(R.string.dorvivio_1y_look_back)))
    }

    /** Opens the image as a story of a social app; without one the system share sheet opens. */
    fun shareToSocial(bitmap: Bitmap) {
        val uri = insertImage(bitmap) ?: return
        val intent = Intent("com.instagram.share.ADD_TO_STORY")
            .setDataAndType(uri, "image/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(intent)
        } else {
            shareStoryImage(bitmap)
        }
    }

    fun captureAndSave() {
        saveStoryImage(createBitmap(requireView().findViewById<ConstraintLayout>(R.id.main_view)))
    }
}
