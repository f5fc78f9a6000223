/*
 * A coroutine scope that can be closed, for example through use, which cancels every job in its
 * context.
 */
package app.resources

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

internal class CoroutineScopeHolder(
    override val coroutineContext: CoroutineContext,
) : AutoCloseable, CoroutineScope {

    override fun close() {
        coroutineContext.cancel(null)
    }
}
