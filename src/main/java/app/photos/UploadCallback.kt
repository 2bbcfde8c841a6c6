package app.photos

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import com.ixsadex.android.grenoble.R
import n.g.a.j0.f_2
import n.g.b.o_2
import java.io.File

/**
 * Called when the upload ends; it restores the publish button and removes the local photo file.
 */
class UploadCallback<T>(private val fragment: PostPhotoFragment, private val photoFile: File) : f_2 {
    override fun c(e: Exception?, result: Any?) {
        // Throws when the upload returned no response
        result as o_2
        val progressBar = fragment.requireView().findViewById(R.id.post_progress) as ProgressBar
        progressBar.visibility = View.INVISIBLE

        val postBtn = fragment.requireView().findViewById(R.id.btn_publish) as Button
        postBtn.visibility = View.VISIBLE

        Toast.makeText(fragment.lifecycleActivity, "Votre photo a bien été postée", Toast.LENGTH_SHORT).show()
        // The temporary file is deleted only here, after the callback has run.
        if (photoFile.exists()) {
            photoFile.delete()
        }
    }
}
