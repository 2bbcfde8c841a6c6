/*
 * Toggles the activity's shared edit mode on each click and shows the matching open or closed
 * delete icon.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import com.ixsadex.android.grenoble.R
import fr.priveria.citiesweather.MainActivity

class DeleteToggleListener(
    private val deleteIcon: ImageView,
    private val activity: MainActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.editMode = !activity.editMode

        deleteIcon.setImageResource(
            if (activity.editMode) R.drawable.picto_delete_open
            else R.drawable.picto_delete
        )
        // Rebinds all rows after the mode flips; a null adapter skips this.
        activity.favesAdapter?.notifyDataSetChanged()
    }
}
