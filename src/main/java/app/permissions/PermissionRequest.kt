package app.permissions

import java.io.Serializable

/**
 * The permission that the home screen asks for before recording can start; [denied] tells whether
 * the user has refused it before. Serializable, as BackgroundPermissionsActivity gets its requests
 * in an intent.
 */
sealed class PermissionRequest : Serializable

object NoRequest : PermissionRequest()

data class StorageRequest(val denied: Boolean) : PermissionRequest()

data class AudioRequest(val denied: Boolean) : PermissionRequest()

data class NotificationRequest(val denied: Boolean) : PermissionRequest()

object OverlayRequest : PermissionRequest()

object ProjectionRequest : PermissionRequest()
