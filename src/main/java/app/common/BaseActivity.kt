package app.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Base of every activity: sets the layout given by getLayoutResId, then lets the subclass find and
 * set up its views.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutResId(): Int

    open fun initViews() {}

    open fun setupViews() {}

    open fun updateTitle(frag: Fragment) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before initViews, which looks up views in it. setupViews
        // runs last, once those views are found.
        setContentView(getLayoutResId())
        initViews()
        setupViews()
    }
}
