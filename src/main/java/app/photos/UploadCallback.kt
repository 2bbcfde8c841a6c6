package app.photos

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.MainActivity
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response
import java.io.File

/**
 * Called when the upload ends; it restores the publish button, resets the form once posted and
 * removes the local photo file.
 */
class UploadCallback(private val fragment: PostPhotoFragment, private val photoFile: File) : FutureCallback<Response<String>> {
    override fun onCompleted(e: Exception?, result: Response<String>?) {
        // A failed upload (no response or a non-2xx code) shows the loading error instead
        val failed = e != null || result?.headers?.code() !in 200..299
        // The form may be gone already (the user left it): then there is nothing to restore
        val progressBar = fragment.view?.findViewById(R.id.post_progress) as ProgressBar?
        progressBar?.visibility = View.INVISIBLE

        val postBtn = fragment.view?.findViewById(R.id.btn_publish) as Button?
        postBtn?.visibility = View.VISIBLE

        fragment.lifecycleActivity?.let {
            Toast.makeText(it, if (failed) it.getString(R.string.error_loading) else "Votre photo a bien été postée", Toast.LENGTH_SHORT).show()
        }
        // Posted: a new, empty form
        if (!failed) (fragment.lifecycleActivity as? MainActivity)?.showFragment(PostPhotoFragment())
        // The temporary file is deleted only here, after the callback has run.
        if (photoFile.exists()) {
            photoFile.delete()
        }
    }
}
