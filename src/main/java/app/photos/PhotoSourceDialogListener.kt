/*
 * Handles a tap in the photo source dialog by comparing the chosen entry of options with fixed
 * labels. "Nouvelle photo" asks a camera app to write into a file created by the fragment and
 * shared through the app's FileProvider, "Photo existante" opens a chooser over the gallery, and
 * "Annuler" closes the dialog. Each activity is started from the fragment with its own request
 * code, so the fragment's result handling can tell camera results from gallery results.
 */
package app.photos

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException

class PhotoSourceDialogListener(private val fragment: PostPhotoFragment, private val options: Array<CharSequence>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, item: Int) {
        // The labels must match the strings put into options exactly; any other entry does
        // nothing.
        if (options[item] == "Nouvelle photo") {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Nothing starts when no installed app can take a picture.
            if (intent.resolveActivity(fragment.lifecycleActivity?.packageManager!!) != null) {
                // Create the File where the photo should go
                var photoFile: File? = null
                try {
                    // An IOException leaves photoFile null, so the camera is then not started.
                    photoFile = fragment.createImageFile()
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // A content URI from the app's FileProvider is passed to the camera app.
                    val photoURI = FileProvider.getUriForFile(fragment.requireContext(), fragment.requireContext().packageName + ".fileprovider", photoFile)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    fragment.startActivityForResult(intent, fragment.cameraRequestCode)
                }
            }
        } else if (options[item] == "Photo existante") {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            fragment.startActivityForResult(Intent.createChooser(intent, "Select File"), fragment.galleryRequestCode)
        } else if (options[item] == "Annuler") {
            dialog.dismiss()
        }
    }
}
