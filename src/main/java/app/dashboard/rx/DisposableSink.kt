/*
 * Consumer that casts each received value to Disposable and keeps nothing.
 */
package app.dashboard.rx

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal object DisposableSink : Consumer<Any> {
    override fun accept(o: Any) {
        o as Disposable
    }
}
