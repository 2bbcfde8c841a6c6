/*
 * Wraps a given Throwable in a new one built through a reflected constructor. Depending on kind,
 * the constructor receives the message and cause, only the cause, only the message, or nothing; in
 * the last two cases the cause is attached afterwards. Any failure yields null.
 */
package unnamed

class ExceptionWrapper(
        private val kind: Int, private val javaConstructor: java.lang.reflect.Constructor<*>
) : (Throwable) -> Throwable? {  // kind selects which constructor signature is used
    override fun invoke(e: Throwable): Throwable? {
        val exception = when (kind) {
            0 -> runCatching { javaConstructor.newInstance(e.message, e) as Throwable }
            1 -> runCatching { javaConstructor.newInstance(e) as Throwable }
            // initCause throws if the constructor already set a cause. runCatching catches this,
            // so the result is null.
            2 -> runCatching { (javaConstructor.newInstance(e.message) as Throwable).apply { initCause(e) } }
            3 -> runCatching { (javaConstructor.newInstance() as Throwable).apply { initCause(e) } }
            else -> throw NullPointerException()
        }
        return exception.getOrNull()
    }
}
