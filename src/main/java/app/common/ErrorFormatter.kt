package app.common

/** Error texts for the user. */
object ErrorFormatter {
    /** The throwable's message, or its class name when it has none. */
    @JvmStatic
    fun describe(throwable: Throwable): String = throwable.message ?: throwable.javaClass.simpleName
}
