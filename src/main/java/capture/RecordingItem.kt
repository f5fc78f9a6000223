package capture

import java.io.Serializable

/**
 * The permission that the home screen asks for before recording can start; [denied] tells whether
 * the user has refused it before. Serializable, as BackgroundPermissionsActivity gets its requests
 * in an intent.
 */
sealed class RecordingItem : Serializable

object NoRequest : RecordingItem()

data class StorageRequest(val denied: Boolean) : RecordingItem()

data class AudioRequest(val denied: Boolean) : RecordingItem()

data class NotificationRequest(val denied: Boolean) : RecordingItem()

object OverlayRequest : RecordingItem()

object ProjectionRequest : RecordingItem()
