/*
 * Shows the photo-posting form and holds its state: the required fields, the chosen photo path and
 * the request codes for camera and gallery results. PostPhotoClickListener reads requiredFields
 * and photoPath and calls decodeScaledBitmap before uploading. photoPath is set by createImageFile
 * or from a gallery result in onActivityResult, which then previews the image scaled to the size
 * of the image view.
 */
package app.photos

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.google.android.material.textfield.TextInputEditText
import com.ixsadex.android.grenoble.R
import com.ixsadex.android.util.TmpUtils
import app.ui.fragment.BaseWeatherFragment
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

class PostPhotoFragment : BaseWeatherFragment() {
    override fun clearCache() {}
    lateinit var requiredFields: Array<EditText>
    /**
     * Stays null until a file is created or a gallery image is picked; publishing is refused while
     * it is null.
     */
    var photoPath: String? = null
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
    internal val cameraRequestCode = 101
    internal val galleryRequestCode = 102

    override fun getLayoutId() = R.layout.fragment_post_photo

    @Throws(IOException::class)
    fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        // createTempFile puts a random part between the prefix and the suffix, so two files made
        // in the same second still differ, and it creates the file empty right away.
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
        photoPath = image.absolutePath
        return image
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requiredFields = arrayOf<EditText>(
            view.findViewById<TextInputEditText>(R.id.et_title),
            view.findViewById<TextInputEditText>(R.id.et_location),
            view.findViewById<EditText>(R.id.et_date)
        )

        view.findViewById<EditText>(R.id.et_date).setText(dateFormat.format(Date()))
        view.findViewById<TextInputEditText>(R.id.et_commentary).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                TmpUtils.hideSoftKeyboard(activity, v)
                true
            } else false
        }

        view.findViewById<ImageView>(R.id.iv_image).setOnClickListener(PostPhotoClickListener(0, this))
        view.findViewById<Button>(R.id.btn_publish).setOnClickListener(PostPhotoClickListener(1, this))
    }

    fun decodeScaledBitmap(path: String?, targetW: Float, targetH: Float): Bitmap {
        val bmOptions = BitmapFactory.Options().apply {
            // This first decode reads only the size into outWidth and outHeight and allocates no
            // pixels.
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(path, bmOptions)
        // The sample size is the rounded smaller of the two source-to-target ratios, so the
        // smaller reduction wins: a 4000×3000 image aimed at 1000×1000 gives min(4.0, 3.0) = 3,
        // which the decoder rounds down to the power of two 2, giving 2000×1500.
        bmOptions.inSampleSize = Math.round(
            min(bmOptions.outWidth / targetW, bmOptions.outHeight / targetH))
        bmOptions.inJustDecodeBounds = false
        var bmp = BitmapFactory.decodeFile(path, bmOptions)
        if (path != null) {
            val ei: ExifInterface
            try {
                ei = ExifInterface(path)
                val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)
                // Only the three rotation values turn the image; mirrored or other orientations
                // leave it as decoded.
                val angle = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
                if (angle != 0) {
                    val width = bmp.width
                    val height = bmp.height
                    val matrix = Matrix()
                    matrix.postRotate(angle.toFloat())
                    // createBitmap with the matrix returns a new bitmap, and at 90 or 270 degrees
                    // its width and height are swapped.
                    bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true)
                }
            } catch (e: IOException) {
                // can't read orientation, so don't change bmp
            }
        }
        return bmp
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For a camera result photoPath is already set, so only a gallery pick needs its path
        // looked up.
        if (resultCode == Activity.RESULT_OK && (requestCode == cameraRequestCode || requestCode == galleryRequestCode)) {
            if (requestCode == galleryRequestCode) {
                val selectedImage = data!!.data!!
                // The MediaStore DATA column holds the file path behind the content URI; an empty
                // cursor sets photoPath to null.
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = activity?.contentResolver?.query(selectedImage, filePathColumn, null, null, null)!!
                val path = if (cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndexOrThrow(filePathColumn[0]))
                } else null
                cursor.close()
                photoPath = path
            }

            // The preview is decoded against the image view's current width and height, so the
            // size it targets depends on the view's layout at this point.
            val bitmap = decodeScaledBitmap(photoPath, view!!.findViewById<ImageView>(R.id.iv_image).width.toFloat(),
                view!!.findViewById<ImageView>(R.id.iv_image).height.toFloat())
            view!!.findViewById<ImageView>(R.id.iv_image).setImageBitmap(bitmap)
            view!!.findViewById<ImageView>(R.id.iv_image).setBackgroundColor(Color.BLACK)
        }
    }

    override fun logVisible() {
        super.logVisible()
        trackPage("Post-Photo")
    }

}
