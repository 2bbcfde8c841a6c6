/*
 * Builds and immediately shows a platform AlertDialog with the given title and message; each
 * button runs its own callback, and closing the dialog any other way runs neither.
 */
package weather.lib.common.core.android.util

import android.app.AlertDialog
import android.content.Context

/**
 * Shows an OK/Cancel dialog; OK runs onOk, Cancel runs onCancel.
 */
fun showConfirmDialog(context: Context, title: String, message: String, onOk: () -> Unit, onCancel: () -> Unit) {
    AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
            .show()
}
