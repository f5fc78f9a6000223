/*
 * Builds the full-screen video player screen in Compose. PlayerScreen creates and releases one
 * ExoPlayer, starts the view model's loading and ad flow, and hands the collected UI state to
 * PlayerControlsLayout. That layout feeds the recordings to the player as a playlist, keeps a
 * horizontal pager and the player's current item in step in both directions, and owns whether the
 * controls show; they hide themselves after three seconds unless there is an error. Each pager
 * page is a VideoOverlay that shows either a thumbnail or the shared player view, turns a tap into
 * a controls toggle and a double tap into a fit/zoom switch, and draws the play button, seek bar
 * and messages on top. KeepScreenOn ties the keep-screen-on flag and the system bars to the
 * controls and to playback.
 */
package app.player.ui

import android.app.Activity
import android.net.Uri
import android.util.Log
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Repeat
import androidx.compose.material.icons.rounded.RepeatOne
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import coil.compose.AsyncImage
import com.quarero.screenrecorder.R
import app.components.GradientBox
import app.playback.togglePlayback
import app.player.PlaybackState
import app.player.PlayerEventLogger
import app.player.PlayerUiState
import app.player.PlayerViewModel
import app.recording.RecordingRepository
import app.theme.PlayerControlBackground
import app.theme.PlayerControlContent
import app.theme.PlayerOverlayColor
import app.effects.ObserveLifecycle
import app.util.formatDuration
import app.util.openInExternalPlayer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Shows elapsed time, a slider and total duration. The slider works in percent from 0 to 100
 * rather than in milliseconds and converts both ways: position 30_000 with duration 120_000 gives
 * progress 25, and dragging to 50 calls onSeek with 60_000.
 */
@Composable
fun SeekBar(modifier: Modifier, position: Long, duration: Long, onSeek: (Long) -> Unit) {
    // Keyed on position and duration, so each new position from the player recreates the state and
    // replaces the value set by a drag. A zero duration gives 0 instead of dividing by zero.
    var progress by remember(position, duration) {
        mutableFloatStateOf(if (duration == 0L) 0f else position.toFloat() / duration * 100)
    }
    Row(
        modifier = modifier.fillMaxWidth(0.95f)
            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = formatDuration(position), color = PlayerControlContent)
        // Each change moves the thumb locally and seeks at once, so the player seeks continuously
        // during a drag and not only on release.
        Slider(
            value = progress,
            onValueChange = {
                progress = it
                onSeek((it / 100 * duration).toLong())
            },
            modifier = Modifier.weight(1f),
            valueRange = 0f..100f,
            colors = SliderDefaults.colors(
                thumbColor = PlayerControlContent,
                activeTrackColor = PlayerControlContent,
                inactiveTrackColor = PlayerControlContent.copy(alpha = 0.5f)
            )
        )
        Text(text = formatDuration(duration), color = PlayerControlContent)
    }
}

/**
 * While the player reports STATE_BUFFERING, a spinner takes the button's place, so playback cannot
 * be toggled until buffering ends.
 */
@Composable
fun PlayPauseButton(modifier: Modifier, playbackState: PlaybackState, togglePlayback: () -> Unit) {
    if (playbackState.playerState == Player.STATE_BUFFERING) {
        CircularProgressIndicator(modifier = modifier.size(64.dp), color = PlayerControlContent)
    } else {
        // The clip comes before clickable, so the ripple stays inside the circle. The 36 dp ripple
        // radius is half of the 72 dp size.
        Box(
            modifier = modifier.size(72.dp)
                .clip(CircleShape)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = true, radius = 36.dp),
                    onClick = togglePlayback
                )
                .background(PlayerControlBackground, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // Shows the pause icon while playing and the play icon otherwise, with a crossfade
            // between them.
            Crossfade(
                targetState = if (playbackState.isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                label = "Play/Pause"
            ) { icon ->
                Icon(imageVector = icon, contentDescription = null, tint = PlayerControlContent)
            }
        }
    }
}

/**
 * Draws the controls layer over the video. Top and bottom gradients darken the areas behind the
 * top bar and the seek bar. The centre shows the play button, or the error message in its place
 * when error is non-null. The seek bar shows in both cases.
 */
@Composable
internal fun PlayerContent(
    playbackState: PlaybackState, togglePlayback: () -> Unit, seekTo: (Long) -> Unit,
    error: Exception?
) {
    Box(modifier = Modifier.fillMaxSize()) {
        GradientBox(
            Modifier.align(Alignment.TopCenter).height(150.dp),
            listOf(PlayerOverlayColor, Color.Transparent)
        )
        GradientBox(
            Modifier.align(Alignment.BottomCenter).height(150.dp),
            listOf(Color.Transparent, PlayerOverlayColor)
        )
        if (error == null) PlayPauseButton(Modifier.align(Alignment.Center), playbackState, togglePlayback)
        else ErrorMessage(error, Modifier.align(Alignment.Center))
        SeekBar(Modifier.align(Alignment.BottomCenter), playbackState.position, playbackState.duration, seekTo)
    }
}

@Composable
internal fun ErrorMessage(error: Exception, modifier: Modifier) {
    // Shows a large warning sign, a blank line, then the exception message, or the localized
    // unknown-error string when the message is null.
    Text(
        text = buildAnnotatedString {
            withStyle(SpanStyle(fontSize = 30.sp)) { append("⚠️") }
            append("\n\n")
            append(error.message ?: stringResource(R.string.unknown_error))
        },
        modifier = modifier.padding(20.dp),
        color = PlayerControlContent,
        textAlign = TextAlign.Center)
}

/**
 * Renders one pager page. Its resize mode, pending message and played-once flag are kept with
 * rememberSaveable, so they are held for this page's position in the pager.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun VideoOverlay(
    index: Int, pagerState: PagerState, player: ExoPlayer, playerUiState: PlayerUiState,
    showControls: Boolean, modifier: Modifier, updateShowControls: (Boolean) -> Unit
) {
    val playbackState = playerUiState.playerPlaybackState
    // Starts at fit; each double tap flips between fit and zoom.
    val resizeMode = rememberSaveable { mutableIntStateOf(AspectRatioFrameLayout.RESIZE_MODE_FIT) }
    // Holds a string resource id, or null for no message; a non-null value draws MessageText.
    val message = rememberSaveable { mutableStateOf<Int?>(null) }
    // Once set to true it stays true for this page. From then on the page keeps the player view
    // and does not fall back to the thumbnail while it is swiped.
    val playerShown = rememberSaveable { mutableStateOf(false) }
    val interactionSource = remember { MutableInteractionSource() }
    // A double tap hides the controls, flips the resize mode and queues a message naming the new
    // mode. A single tap clears any message and asks to toggle the controls. With indication null,
    // no ripple is drawn over the video.
    Box(
        modifier = modifier
            .combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onDoubleClick = {
                    updateShowControls(false)
                    if (resizeMode.intValue == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                        resizeMode.intValue = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                        message.value = R.string.resize_mode_zoom
                    } else {
                        resizeMode.intValue = AspectRatioFrameLayout.RESIZE_MODE_FIT
                        message.value = R.string.resize_mode_fit
                    }
                },
                onClick = {
                    message.value = null
                    updateShowControls(!showControls)
                }
            )
            .clipToBounds()
    ) {
        // The page counts as settled only when the pager's offset fraction is exactly 0, which is
        // not the case during a swipe.
        val isCurrentPage = pagerState.currentPage == index
        val isSettled = pagerState.currentPageOffsetFraction == 0f
        // Until the player has been shown once, pages that are not the settled current page show a thumbnail
        if (!playerShown.value && (!isCurrentPage || !isSettled)) {
            AsyncImage(
                model = playerUiState.recordings.getOrNull(index)?.uri,
                contentDescription = "Thumbnail",
                modifier = Modifier.fillMaxSize()
            )
        } else {
            // This is written during composition, so after the first time the player view is
            // chosen for this page, the thumbnail branch is never taken again.
            playerShown.value = true
            // Every page is given the same ExoPlayer, but attached is true only on the current
            // page, so only that page's view receives the player.
            ExoPlayerView(player, resizeMode.intValue, Modifier.fillMaxSize(), isCurrentPage)
        }
        AnimatedVisibility(visible = showControls, enter = fadeIn(), exit = fadeOut()) {
            // Play/pause and seeks go straight to the player rather than through the view model;
            // errors come from the UI state.
            PlayerContent(
                playbackState = playbackState,
                togglePlayback = { player.togglePlayback() },
                seekTo = { player.seekTo(it) },
                error = playerUiState.error
            )
        }
        // Because a single tap sets message to null, the next double tap recomposes MessageText
        // from scratch, and its two-second timer starts over.
        message.value?.let {
            MessageText(it, Modifier.align(Alignment.TopCenter).padding(top = 100.dp))
        }
    }
}

/**
 * Screen entry point for one recording. Lifecycle resume and pause are forwarded to the view
 * model. One remembered ExoPlayer is shared with every page, and the collected UI state drives
 * PlayerControlsLayout.
 */
@Composable
fun PlayerScreen(
    recordingId: Long, viewModel: PlayerViewModel = koinViewModel(), repository: RecordingRepository = koinInject(),
    onBackClick: () -> Unit
) {
    ObserveLifecycle(viewModel::resume, viewModel::pause)
    val context = LocalContext.current
    // Created once and remembered for as long as the screen stays composed. Passing true with the
    // audio attributes lets ExoPlayer manage audio focus. The buffer keeps at least 1 s and at
    // most 5 s, and needs 1 s before starting and 1 s after a rebuffer. Up to 1 s of back buffer
    // is kept from the previous keyframe.
    val player = remember {
        ExoPlayer.Builder(context)
            .setAudioAttributes(
                AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build(),
                true
            )
            .setLoadControl(
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(1000, 5000, 1000, 1000)
                    .setBackBuffer(1000, true)
                    .build()
            )
            .setHandleAudioBecomingNoisy(true)
            .build()
            .apply {
                playWhenReady = true
                // Sets scale-to-fit-with-cropping as the video scaling mode; the view's resizeMode
                // set in ExoPlayerView is set separately.
                videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                Log.d("ExoPlayer", "ExoPlayer created")
                // The listener is given this player instance, whose events it records.
                addListener(PlayerEventLogger(this))
            }
    }
    // Releases the player when the screen leaves composition; the remembered instance is not used
    // again after that.
    DisposableEffect(Unit) {
        onDispose { player.release() }
    }
    // Runs again with the same player whenever recordingId changes.
    LaunchedEffect(recordingId) {
        viewModel.load(recordingId, player)
    }
    val activity = LocalActivity.current
    // collectAsStateWithLifecycle only collects while the lifecycle is at least started, so the
    // state does not update in the background.
    val playerUiState = viewModel.uiStateFlow.collectAsStateWithLifecycle()
    LaunchedEffect(Unit) {
        // Runs once for the screen; activity may be null when no activity is available from the
        // composition.
        viewModel.onStart(activity, repository, player)
    }
    // An ad opportunity, of the player or of the interstitial manager, shows the interstitial over
    // the player; without an activity there is nothing to show it on.
    LaunchedEffect(Unit) {
        viewModel.adOpportunities.collect { if (activity != null) viewModel.adManager.showInterstitial(activity) }
    }
    // Loop toggling goes through the view model, while opening a recording externally uses the
    // context's openInExternalPlayer extension.
    PlayerControlsLayout(
        player, playerUiState.value, viewModel::toggleLoopVideo, context::openInExternalPlayer, onBackClick
    )
}

@Composable
fun PlayerControlsLayout(
    player: ExoPlayer, playerUiState: PlayerUiState,
    toggleLoopVideo: () -> Unit,
    openInExternalPlayer: (Uri) -> Unit,
    onBackClick: () -> Unit,
) {
    val playbackState = playerUiState.playerPlaybackState
    val hasError = playerUiState.error != null
    // Keyed on hasError, so the controls reset to shown whenever an error appears or clears.
    val showControls = rememberSaveable(hasError) { mutableStateOf(true) }
    KeepScreenOn(showControls.value, playbackState.isPlaying)
    // Keyed on Unit, so this runs only once and uses the value of hasError at that moment. If an
    // error is already present at that point, the controls are not hidden automatically.
    LaunchedEffect(Unit) {
        if (!hasError) {
            delay(3_000)
            showControls.value = false
        }
    }
    val currentIndex = playbackState.currentIndex
    // Rebuilds the whole playlist each time the recordings list changes. It starts at currentIndex
    // from position 0 and then prepares the player. Each item is made from a recording's uri.
    LaunchedEffect(playerUiState.recordings) {
        player.setMediaItems(playerUiState.recordings.map { MediaItem.fromUri(it.uri) }, currentIndex, 0L)
        player.prepare()
    }
    // A null repeat mode leaves the player's own mode unchanged.
    LaunchedEffect(playbackState.repeatMode) {
        playerUiState.playerPlaybackState.repeatMode?.let { player.repeatMode = it }
    }
    // Tracks the last page that was pushed to the player. It is compared with the settled page so
    // that settling back on the page already playing does not seek.
    val currentPage = rememberSaveable { mutableIntStateOf(currentIndex) }
    // The page count follows the size of the recordings list.
    val pagerState = rememberPagerState(initialPage = currentIndex) { playerUiState.recordings.size }
    LaunchedEffect(pagerState) {
        // Pager to player: settledPage changes only once a swipe comes to rest. For example,
        // settling on page 2 while currentPage is 1 stores 2 and calls seekTo(2, 0).
        snapshotFlow { pagerState.settledPage }.collect { page ->
            if (page != currentPage.intValue) {
                currentPage.intValue = page
                player.seekTo(page, 0L)
            }
        }
    }
    // Player to pager: when the index reported in the state changes, the pager jumps to that page
    // without animation.
    LaunchedEffect(currentIndex) {
        pagerState.scrollToPage(currentIndex)
    }
    // Zero content insets and the transparent top bar let the pager fill the whole screen, behind
    // the bar.
    Scaffold(
        topBar = {
            AnimatedVisibility(visible = showControls.value, enter = fadeIn(), exit = fadeOut()) {
                // The title and the external-player action follow the pager's page rather than the
                // playback index; a missing recording gives a null title and a no-op action.
                val recording = playerUiState.recordings.getOrNull(currentPage.intValue)
                PlayerTopBar(
                    recording?.name, playerUiState.playerPlaybackState.repeatMode == Player.REPEAT_MODE_ONE,
                    toggleLoopVideo,
                    { recording?.let { openInExternalPlayer(it.uri) } }, onBackClick)
            }
        },
        containerColor = PlayerOverlayColor,
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { _ ->
        HorizontalPager(state = pagerState, userScrollEnabled = !hasError) { page ->
            VideoOverlay(
                page, pagerState, player, playerUiState, showControls.value, Modifier.fillMaxSize()
            ) {
                // While there is an error the controls stay shown, whatever the tap asks.
                showControls.value = it || hasError
            }
        }
    }
}

/**
 * Top bar with back navigation, a loop toggle and an overflow menu with one item. The loop icon
 * shows RepeatOne when loop is true and Repeat otherwise. All icons and the title use the player
 * content colour over a transparent bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayerTopBar(
    title: String?,
    loop: Boolean,
    toggleLoopVideo: () -> Unit,
    openInExternalPlayer: () -> Unit,
    onBackClick: () -> Unit
) {
    var menuExpanded by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    TopAppBar(
        title = { Text(text = title ?: "", maxLines = 1, overflow = TextOverflow.Ellipsis) },
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = null)
            }
        },
        actions = {
            IconButton(onClick = toggleLoopVideo) {
                Icon(if (loop) Icons.Rounded.RepeatOne else Icons.Rounded.Repeat, contentDescription = null)
            }
            Box {
                IconButton(onClick = { menuExpanded = true }) {
                    Icon(Icons.Rounded.MoreVert, contentDescription = null)
                }
                DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                    // Closes the menu and opens the current recording in an external player.
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.open_in_external_player)) },
                        onClick = {
                            scope.launch { menuExpanded = false }
                            openInExternalPlayer()
                        }
                    )
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
            navigationIconContentColor = PlayerControlContent,
            titleContentColor = PlayerControlContent,
            actionIconContentColor = PlayerControlContent
        )
    )
}

/**
 * Wraps a media3 PlayerView. The factory runs once per view instance and turns off the built-in
 * controller, because the Compose layer draws its own controls. The update lambda runs on each
 * recomposition.
 */
@Composable
fun ExoPlayerView(player: ExoPlayer, resizeMode: Int, modifier: Modifier, attached: Boolean) {
    val context = LocalContext.current
    // update reapplies the player and the resize mode on each recomposition. Only
    // the attached view (the current page's) holds the player, so its video shows there.
    val playerView = remember { mutableStateOf<PlayerView?>(null) }
    AndroidView(
        factory = { _ ->
            PlayerView(context).apply {
                this.player = player
                useController = false
            }.also { playerView.value = it }
        },
        modifier = modifier,
        update = {
            it.player = if (attached) player else null
            it.resizeMode = resizeMode
        })
}

/**
 * Shows the text for two seconds after textRes changes or this composable first appears. Showing
 * the same id again while it is still composed does not restart the timer.
 */
@Composable
internal fun MessageText(textRes: Int, modifier: Modifier) {
    var enabled = remember { mutableStateOf(false) }
    LaunchedEffect(textRes) {
        enabled.value = true
        delay(2_000)
        enabled.value = false
    }
    if (enabled.value) {
        Text(
            text = stringResource(textRes),
            modifier = modifier
                .background(PlayerControlBackground, MaterialTheme.shapes.extraLarge)
                .padding(12.dp),
            color = PlayerControlContent,
            fontSize = 30.sp,
            fontWeight = FontWeight.Medium)
    }
}

/**
 * Keeps the window awake and manages the system bars. Both need the context to be an Activity;
 * with any other context, neither effect changes anything.
 */
@Composable
internal fun KeepScreenOn(controlsShown: Boolean, playing: Boolean) {
    val context = LocalContext.current
    // The screen stays on while the controls show or the video plays.
    DisposableEffect(controlsShown || playing) {
        val activity = context as? Activity
        if (controlsShown || playing) {
            activity?.window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        onDispose {
            activity?.window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
    DisposableEffect(controlsShown) {
        // The system bars follow the controls: shown with them, hidden without them until a swipe
        // brings them back for a moment. Without a window nothing changes.
        val window = (context as? Activity)?.window
        val insetsController = window?.let { WindowInsetsControllerCompat(it, it.decorView) }
        if (insetsController != null) {
            if (controlsShown) {
                insetsController.show(WindowInsetsCompat.Type.systemBars())
                insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
            } else {
                // Hides the status and navigation bars, then lets a swipe show them briefly.
                insetsController.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
                insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
        // Runs before each re-run and when the composable leaves, so bars hidden here are always
        // shown again once the screen goes away.
        onDispose { insetsController?.show(WindowInsetsCompat.Type.systemBars()) }
    }
}
