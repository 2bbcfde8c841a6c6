/*
 * Handles the two taps on the photo-posting form, picked by the index that PostPhotoFragment
 * passes: 0 for the image and 1 for the publish button. Index 0 opens the photo dialog once
 * storage read permission is granted; otherwise it asks for the permission or shows a snackbar
 * that leads to the settings. Index 1 checks the required fields and the chosen photo, then scales
 * the photo, writes it to a JPEG file and posts it with the form values as a multipart request.
 * UploadCallback gets the outcome, both from the network and from a failed file write.
 */
package app.photos

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.base.BaseMeteoActivity
import app.base.DetailsClickListener
import com.google.android.material.snackbar.Snackbar
import com.ixsadex.android.datas.WebserviceUrlBuilder
import com.ixsadex.android.grenoble.R
import android.util.Log
import com.koushikdutta.ion.Ion
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class PostPhotoClickListener(private val index: Int, private val owner: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> {
                val activity = (owner as PostPhotoFragment).activity
                // If the host is not a BaseMeteoActivity nothing happens, because both the dialog
                // and the request code come from that class.
                if (activity is BaseMeteoActivity) {
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When a rationale is due, no new request is made; the snackbar stays
                        // until it is dismissed, and DetailsClickListener handles its action.
                        if (activity.shouldShowRequestPermissionRationale(
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            val permissionSnackbar =
                                Snackbar.make(activity.findViewById<View>(R.id.master_layout),
                                    "Cette permission est nécessaire pour accéder aux photos. Vérifiez les autorisations dans les réglages de votre appareil.",
                                    Snackbar.LENGTH_INDEFINITE)
                            permissionSnackbar.setAction("Réglages", DetailsClickListener(activity))
                            permissionSnackbar.show()

                        } else {
                            // The answer comes back through the activity's permission result under
                            // STORAGE_REQUEST_CODE; the dialog is not opened from here.
                            ActivityCompat.requestPermissions(
                                activity, arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE), activity.STORAGE_REQUEST_CODE
                            )
                        }
                    } else {
                        activity.showPhotoDialog()
                    }
                }
            }

            1 -> {
                val fragment = owner as PostPhotoFragment
                var isEmpty = false
                // Every required field is checked rather than stopping at the first empty one, so
                // each empty field shows its error and each filled field loses an old one.
                fragment.requiredFields.forEach { editText ->
                    if (TextUtils.isEmpty(editText.text.toString())) {
                        editText.error = "Champ obligatoire"
                        isEmpty = true
                    } else editText.error = null
                }
                // A photo must have been chosen too, since the upload decodes it.
                if (isEmpty || fragment.photoPath == null) {
                    Toast.makeText(fragment.activity, "Veuillez vérifier les champs obligatoires",
                        Toast.LENGTH_SHORT).show()
                } else {
                    // The button is hidden while the progress bar shows, so it cannot be tapped
                    // again during the upload.
                    fragment.view!!.findViewById<Button>(R.id.btn_publish).visibility = View.INVISIBLE
                    fragment.view!!.findViewById<ProgressBar>(R.id.post_progress).visibility = View.VISIBLE
                    val datePhoto = fragment.view!!.findViewById<EditText>(R.id.et_date).text.toString()
                    // Decodes the photo reduced toward 720 by 720 and turned upright from its EXIF
                    // orientation, so the file sent is smaller than the original.
                    val bitmap = fragment.decodeScaledBitmap(fragment.photoPath,
                        720f, 720f)

                    // The name comes from the current time in milliseconds, so each upload writes
                    // a new file in the root of external storage.
                    val file = File(Environment.getExternalStorageDirectory(),
                        System.currentTimeMillis().toString() + "_compressed" + ".jpg")
                    val bos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos)
                    val bitmapData = bos.toByteArray()
                    val fos: FileOutputStream
                    // A write failure ends the upload as a failed one: nothing is sent without the
                    // file.
                    try {
                        file.createNewFile()
                        fos = FileOutputStream(file)
                        fos.write(bitmapData)
                        fos.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // UploadCallback gets the IOException and a null result, the same callback
                        // a network reply reaches.
                        UploadCallback(fragment, file).onCompleted(e, null)
                        return
                    }

                    val loadBuilder = Ion.with(fragment.context)
                    val postPhotoUrl = WebserviceUrlBuilder.getInstance(fragment.activity)
                        .getPostPhotoUrl()
                    val request = loadBuilder.load(postPhotoUrl)
                    request.setLogging("TAG", Log.DEBUG)
                    // Each form value goes under a fixed multipart field name; the city code comes
                    // from R.string.code_ws, and the scaled file is sent as userfile.
                    val future = request
                        .setMultipartParameter("ville", fragment.resources.getString(R.string.code_ws))
                        .setMultipartParameter("titre", fragment.view!!.findViewById<EditText>(R.id.et_title).text.toString())
                        .setMultipartParameter("lieu", fragment.view!!.findViewById<EditText>(R.id.et_location).text.toString())
                        .setMultipartParameter("date_photo", datePhoto)
                        .setMultipartParameter("email_contact", fragment.view!!.findViewById<EditText>(R.id.et_email).text.toString())
                        .setMultipartParameter("commentaire", fragment.view!!.findViewById<EditText>(R.id.et_commentary).text.toString())
                        .setMultipartFile("userfile", file)
                        .asString()
                    // withResponse lets UploadCallback see the response together with the body
                    // string; the callback also gets the written file.
                    future.withResponse().setCallback(UploadCallback(fragment, file))
                }
            }
        }

    }
}
