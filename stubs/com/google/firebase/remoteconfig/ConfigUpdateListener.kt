// Stand-in for Firebase Remote Config's real-time update listener types (not served):
// ConfigUpdateListener, ConfigUpdate and FirebaseRemoteConfigException, as the app uses them.
package com.google.firebase.remoteconfig

interface ConfigUpdateListener {
    fun onUpdate(configUpdate: ConfigUpdate)

    fun onError(error: FirebaseRemoteConfigException)
}

class ConfigUpdate(val updatedKeys: Set<String>)

class FirebaseRemoteConfigException(message: String) : Exception(message)
