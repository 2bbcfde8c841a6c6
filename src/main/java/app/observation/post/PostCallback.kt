package app.observation.post

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast

import com.ixsadex.android.grenoble.R

import n.g.a.j0.f_2
import n.g.b.o_2

class PostCallback<T>(val owner: PostObservationFragment) : f_2<o_2<String>> {

    /**
     * The exception argument is never read, and a null result throws at the !! below.
     */
    override fun c(e: Exception?, result: o_2<String>?) {
        val response = result!!
        val message = "res : $response"
        (owner.findCachedView(R.id.post_progress) as ProgressBar).visibility = View.INVISIBLE
        (owner.findCachedView(R.id.btn_publish) as Button).visibility = View.VISIBLE

        // This toast is shown whatever response code comes back.
        Toast.makeText(owner.lifecycleActivity, "Votre observation a bien été postée", Toast.LENGTH_SHORT).show()
        val code = response.b.b
        val body = response.a as String?
    }
}
