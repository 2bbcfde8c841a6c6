package app.observation.post

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast

import com.ixsadex.android.grenoble.R

import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response

class PostCallback<T>(val owner: PostObservationFragment) : FutureCallback<Response<String>> {

    /**
     * A failure (exception, no response or a non-2xx code) shows the loading error instead and
     * keeps the form.
     */
    override fun onCompleted(e: Exception?, result: Response<String>?) {
        // The form may be gone already (the user left it): then there is nothing to restore
        (owner.findCachedView(R.id.post_progress) as ProgressBar?)?.visibility = View.INVISIBLE
        (owner.findCachedView(R.id.btn_publish) as Button?)?.visibility = View.VISIBLE

        val code = result?.headers?.code()
        val posted = e == null && code in 200..299
        owner.lifecycleActivity?.let {
            Toast.makeText(it, if (!posted) it.getString(R.string.error_loading) else "Votre observation a bien été postée", Toast.LENGTH_SHORT).show()
        }
        // Posted: back to the list, which shows it
        if (posted) owner.lifecycleActivity?.onBackPressed()
    }
}
