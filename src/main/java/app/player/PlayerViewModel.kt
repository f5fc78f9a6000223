package app.player

import ads.InterstitialAdManager
import android.app.Activity
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import app.base.BaseViewModel
import app.base.launch
import app.log.AppLog
import app.recording.Recording
import app.recording.RecordingRepository
import com.f2prateek.rx.preferences2.Preference
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext

class PlayerViewModel(
    val adManager: InterstitialAdManager,
    val ioDispatcher: CoroutineDispatcher,
    val repository: RecordingRepository,
    val loopPlayer: Preference<Boolean>
) : BaseViewModel() {

    /**
     * Must be assigned before listener callbacks or polling run; reading it earlier throws.
     */
    lateinit var player: Player
    val errorState: MutableStateFlow<Exception?> = MutableStateFlow(null)
    val recordingsState: MutableStateFlow<List<Recording>> = MutableStateFlow(emptyList())
    val playbackState: MutableStateFlow<PlaybackState> = MutableStateFlow(PlaybackState())
    /**
     * One extra buffer slot lets an emit return at once while one event waits for a collector;
     * further emits suspend.
     */
    val adEvents = MutableSharedFlow<Any>(extraBufferCapacity = 1)
    val playerListener = PlayerListener(this)
    val adOpportunities = adEvents
    /**
     * Starts from an empty state, so collectors get a value before any source emits.
     */
    val uiStateFlow = combine(errorState, recordingsState, playbackState) { error, recordings, playbackState ->
        PlayerUiState(playbackState, recordings, error)
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        PlayerUiState(PlaybackState(), emptyList(), null),
    )
    var loopSubscription: CompositeDisposable? = null
    init {
        launch {
            adManager.opportunityFlow.collect {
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
            val currentPlayerState = playbackState.value
            playbackState.value = currentPlayerState.copy(
                position = player.currentPosition,
                duration = player.duration
            )
        }
    }

    /** Follows the loop setting while the screen is resumed: looping repeats the current video. */
    fun resume() {
        // Each run installs a new subscription. pause releases it and sets it to null.
        val subscription = CompositeDisposable()
        loopSubscription = subscription
        subscription.add(loopPlayer.asObservable().subscribe { loop ->
            playbackState.value = playbackState.value.copy(repeatMode = if (loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF)
        })
    }

    fun pause() {
        // The call is null-safe, so running this twice, or without resume first, does nothing.
        loopSubscription?.dispose()
        loopSubscription = null
    }

    fun toggleLoopVideo() {
        loopPlayer.set(!loopPlayer.get())
    }

    suspend fun refreshRecordings() {
        AppLog.i("PlayerViewModel", "refreshRecordings()")
        // Recordings load on the view model's dispatcher and are emitted only after that
        // finishes.
        val recordings = withContext(ioDispatcher) { repository.listRecordings() }
        recordingsState.value = recordings
    }

    /**
     * Takes the screen's player, lists the recordings and then moves to the one with
     * [recordingId]; an id that is not in the list (-1 when none was given) stays on the first.
     * The list is emitted before the index, so the screen never has an index past its list.
     */
    fun load(recordingId: Long, player: Player) {
        this.player = player
        launch {
            refreshRecordings()
            val index = recordingsState.value.indexOfFirst { it.id == recordingId }
            playbackState.value = playbackState.value.copy(currentIndex = maxOf(index, 0))
        }
    }

    /**
     * The listener follows the player's state, index and errors from here on; activity and source
     * are not read.
     */
    fun onStart(activity: Activity?, source: RecordingRepository, player: Player) {
        player.addListener(playerListener)
    }

}
