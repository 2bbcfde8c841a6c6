/*
 * Starts a forecast request on creation and keeps its Disposable in a list, disposing everything
 * tracked before each new request and when the ViewModel is cleared.
 */
package app.dashboard.rx

import androidx.lifecycle.ViewModel

import app.data.repository.ForecastRepo

import io.reactivex.disposables.Disposable
import org.koin.core.context.GlobalContext

// The default api comes from Koin, so ViewModelProvider can build it through the no-arg constructor.
class ForecastViewModel(val api: ForecastRepo = GlobalContext.get().get()) : ViewModel() {
    private val disposables = mutableListOf<Disposable>()

    init {
        loadForecast()
    }
    fun loadForecast(city: String = "paris") {
        disposables.forEach { it.dispose() }
        disposables.clear()
        // Results go to SuccessLogger, errors to ErrorLogger, and the last callback to
        // DisposableSink.
        val disposable = ForecastRepo.subscribe(api.requestBulletin(city), SuccessLogger::accept, ErrorLogger::accept, DisposableSink::accept)
        disposables.add(disposable)
    }

    override fun onCleared() {
        disposables.forEach { it.dispose() }
        disposables.clear()
    }
}
