/*
 * Ad state for a failure, carrying the error message that toString shows.
 */
package ads

data class FailedState(val message: String) : AdState() {
    override fun toString(): String = "Failed(message=$message)"
}
