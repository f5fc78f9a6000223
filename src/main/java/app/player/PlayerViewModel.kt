package app.player

import Z1.D_2
import ads.AdTracker
import ads.InterstitialAdManager
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import app.base.BaseViewModel
import app.base.launch
import disposal.CompositeDisposable
import app.flow.SharingDefaults
import app.prefs.PreferenceFlow
import app.recorder.coroutines.Recording
import app.recording.DisplayProvider
import app.recording.RecordingRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class PlayerViewModel(
    val playerRepository: AdTracker,
    val serviceHolder: CoroutineDispatcher,
    val repository: RecordingRepository,
    val coffee: DisplayProvider,
    val prefs: PreferenceFlow
) : BaseViewModel() {

    /**
     * Must be assigned before listener callbacks or polling run; reading it earlier throws.
     */
    lateinit var player: Player
    val errorState: MutableStateFlow<Exception?> = MutableStateFlow(null)
    val recordingsState: MutableStateFlow<List<Recording>> = MutableStateFlow(emptyList())
    val uiState: MutableStateFlow<PlaybackState> = MutableStateFlow(PlaybackState())
    /**
     * One extra buffer slot lets an emit return at once while one event waits for a collector;
     * further emits suspend.
     */
    val adEvents = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    val playerListener = PlayerListener(this)
    val adOpportunities = adEvents
    /**
     * Starts from an empty state, so collectors get a value before any source emits.
     */
    val uiStateFlow = combine(errorState, recordingsState, uiState) { error, recordings, playbackState ->
        PlayerUiState(playbackState, recordings, error)
    }.stateIn(
        viewModelScope,
        SharingDefaults.started,
        PlayerUiState(PlaybackState(), emptyList(), null),
    )
    var adTracker: CompositeDisposable? = null
    init {
        launch {
            (playerRepository as InterstitialAdManager).opportunityFlow.collect {
                adEvents.emit(it)
            }
        }
    }
    /**
     * Runs until its coroutine is cancelled. The time refreshes every 900 ms, so the shown
     * position can lag by up to 900 ms.
     */
    internal suspend fun pollPlayerPosition() {
        // Update the player time every 900ms
        while (true) {
            delay(900L)
            val currentPlayerState = uiState.value
            uiState.value = currentPlayerState.copy(
                timeMillisFlow = (player as D_2).s()
            )
        }
    }

}
