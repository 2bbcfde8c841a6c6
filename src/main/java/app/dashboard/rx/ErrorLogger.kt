/*
 * Consumer that casts each value to Throwable and logs it at error level.
 */
package app.dashboard.rx

import android.util.Log
import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Any> {
    override fun accept(o: Any) {
        val error = o as Throwable
        Log.e("ForecastViewModel", "error $error")
    }
}
