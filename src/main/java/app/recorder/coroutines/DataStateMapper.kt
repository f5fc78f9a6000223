/*
 * Adapts each value from an upstream flow before handing it to the downstream collector, and the
 * way it adapts is fixed at construction. Mode 0 unwraps a DataState: it forwards only the value
 * of an AvailableState and throws for every other state. Mode 1 drops nulls, and any other mode
 * turns a MutablePreferences into a PreferenceValue.
 */
package app.recorder.coroutines

import androidx.datastore.preferences.core.MutablePreferences
import kotlinx.coroutines.flow.FlowCollector
import app.prefs.PreferenceFlow
import settings.PreferenceValue
import settings.PreferencesKeys

// Several flow collectors share this class; mapKind selects how each value is passed downstream.
class DataStateMapper(val downstream: FlowCollector<Any?>, val mapKind: Int) : FlowCollector<Any?> {

    /**
     * Preference flows get mode 2, which takes the else branch of emit.
     */
    constructor(downstream: FlowCollector<Any?>, source: PreferenceFlow) : this(downstream, 2)

    override suspend fun emit(value: Any?) {
        when (this.mapKind) {
            0 -> {
                val dataState = value as DataState
                if (dataState is FailedState) {
                    // A failed read ends collection with the error that the state carries.
                    throw dataState.error
                } else if (dataState is AvailableState) {
                    this.downstream.emit(dataState.value)
                    return
                } else if (dataState is CorruptState || dataState is UninitializedState) {
                    throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                } else {
                    throw B8.v_2(8)
                }
            }
            1 -> {
                if (value != null) {
                    this.downstream.emit(value)
                }
            }
            else -> {
                val preferences = value as MutablePreferences
                // A missing key yields a PreferenceValue holding null, and a value that is not a
                // MutablePreferences fails the cast.
                val preferenceValue = PreferenceValue(preferences[PreferencesKeys.key] as String?)
                this.downstream.emit(preferenceValue)
            }
        }
    }
}
