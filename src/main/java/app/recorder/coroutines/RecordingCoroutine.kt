/*
 * Bundles many unrelated suspend bodies into one function object: caseIndex, fixed at
 * construction, picks which branch invoke runs, and the two captured values plus the invoke
 * argument are cast to whatever that branch needs. The longest branch, case 15, copies a finished
 * recording file into a new MediaStore video row. It reports each failure to the log and to a
 * recording_error analytics event, and clears the manager's isSaving flag on every exit it
 * handles. Other branches forward values to flow collectors or helper calls, set a remote-config
 * fetch interval, request an in-app review, update a stored session id and send session lifecycle
 * messages. No state is shared between calls; each result depends only on the three values and the
 * objects they point to.
 */
package app.recorder.coroutines

import A.h_2
import E8.o0_2
import E8.q0_2
import I0.E0_2
import I0.c1_2
import T.T0_2
import T.W1_2
import T.b2_2
import T.e2_2
import T.k0_2
import T.n0_2
import W.y0_2
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.os.Messenger
import android.os.RemoteException
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import com.google.android.play.core.review.ReviewManagerFactory
import com.quarero.screenrecorder.R
import config.RemoteConfigManager
import errors.RecordingSaveException
import formatting.SizeFormat
import hooks.RecordingHooks
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import logging.AppLog
import app.recording.RecordingManager
import app.fling.u0_2
import app.fling.v0_2

/**
 * The fields are typed Any?, so a caseIndex paired with values of the wrong types fails only at
 * invoke time with a ClassCastException.
 */
class RecordingCoroutine(
    private val caseIndex: Int,
    private val callbackSetupFunction: Any?,
    private val destinationPathText: Any?,
) : suspend (Any?) -> Any? {

    /**
     * Returns Unit for most branches. Case 15 returns a Boolean telling whether the recording was
     * saved, and cases 1, 5, 6, 14, 18, 19 and 24 return the result of the call they delegate to.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(receiver: Any?): Any? {
        // Any caseIndex outside 0 to 28, negative values included, reaches the else branch.
        return when (caseIndex) {
            0 -> {
                U6.a_2.e(destinationPathText as List<*>, receiver as o_2)
                Unit
            }
            1 -> {
                // The captured block gets the b field of the captured value; this branch ignores
                // the invoke argument.
                val block = callbackSetupFunction as suspend (Any?) -> Any?
                block((destinationPathText as e_2).b)
            }
            2 -> {
                L_2.c(destinationPathText as L_2, receiver as X_2)
                Unit
            }
            3 -> {
                // Consumes queued messages until none are left.
                val actor = destinationPathText as F3.i_2
                val remainingMessages = (actor.e as R5.c_2).b as AtomicInteger
                check(remainingMessages.get() > 0)
                // Before each pass, ensureActive throws CancellationException if the scope was
                // cancelled. Each pass hands the channel's next value to the consumer and
                // decrements the atomic count, stopping when it reaches zero: a count of 2 on
                // entry gives two passes. An increment by another caller during the loop adds one
                // more pass.
                do {
                    (actor.b as CoroutineScope).coroutineContext.ensureActive()
                    val consumeMessage = actor.c as suspend (Any?) -> Any?
                    val channel = actor.d as D8.h_2
                    consumeMessage(channel.f())
                } while (remainingMessages.decrementAndGet() != 0)
                Unit
            }
            4 -> {
                val scope = receiver as app.fling.S_2
                val owner = destinationPathText as E.z_2
                val block = E.v_2(scope, owner, 0)
                // Passes a fixed 100 as the second argument, where case 7 scales it.
                G.e0_2.a(block, 100, (owner.f.value as E.s_2).i)
                Unit
            }
            5 -> {
                (destinationPathText as q0_2).collect(C_2(receiver as D8.v_2, 1))
            }
            6 -> {
                val collector = receiver as FlowCollector<*>
                val ref = kotlin.jvm.internal.u_2()
                (destinationPathText as F8.z_2).collect(E8.y_2(4, ref, collector))
            }
            7 -> {
                val owner = destinationPathText as F.w_2
                val block = E.v_2(receiver as app.fling.S_2, owner, 1)
                // The owner's j is multiplied by 100, so j = 3 gives 300.
                val steps = (owner.e.value as F.n_2).j * 100
                G.e0_2.a(block, steps, (owner.e.value as F.n_2).i)
                Unit
            }
            8 -> {
                (destinationPathText as F8.e_2).e(receiver as D8.v_2)
                Unit
            }
            9 -> {
                (destinationPathText as F8.f_2).i(receiver as FlowCollector<*>)
                Unit
            }
            // The invoke argument itself is the value emitted into the captured collector.
            10 -> {
                (destinationPathText as FlowCollector<Any?>).emit(receiver)
                Unit
            }
            11 -> {
                v0_2.b(callbackSetupFunction as B0.z_2, H.f_2(destinationPathText as H.c_2, null))
                Unit
            }
            12 -> {
                d9.l_2.g(callbackSetupFunction as I.c_2, destinationPathText as E.l_2)
                Unit
            }
            13 -> {
                val recomposer = callbackSetupFunction as y0_2
                val view = destinationPathText as View
                // The finally block runs the tag cleanup even if the call throws or the coroutine
                // is cancelled.
                try {
                    E8.e0_2.m(recomposer.t, s_2(2, null, 2))
                } finally {
                    // Detach the composition context only if it still belongs to this recomposer.
                    if (c1_2.b(view) === recomposer) {
                        view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
                    }
                }
                Unit
            }
            14 -> {
                (callbackSetupFunction as o0_2).collect(C_2(destinationPathText as E0_2, 2))
            }
            15 -> {
                // Moves the finished recording into the MediaStore.
                val file = callbackSetupFunction as File
                val manager = destinationPathText as RecordingManager
                val saveLocation = manager.saveLocation
                val context = manager.context
                val resolver = manager.contentResolver
                val isSaving = manager.isSaving
                AppLog.info("RecordingManager", "saveRecording(" + file.absolutePath + ")")
                // When storage is short this returns false before saveStartedEvents is posted, and
                // the source file is left on disk.
                if (!manager.hasEnoughStorage(file.length())) {
                    isSaving.set(false)
                    val bundle = bundleOf("error_message" to "insufficient_storage")
                    val analytics = android.support.v4.media.session.b_2.c
                    // With no logger object only a warning is written, and a failing logEvent is
                    // caught, so reporting never prevents the false return below.
                    if (analytics == null) {
                        AppLog.warn("AnalyticsLogger", "AnalyticsLogger is not initialized. Call initialize() first.")
                    } else {
                        try {
                            analytics.logEvent("recording_error", bundle)
                        } catch (e: Exception) {
                            AppLog.error("AnalyticsLogger", "Failed to log event: recording_error", e)
                        }
                    }
                    return false
                }
                // Posted only once the storage check has passed, so listeners never see a start
                // event for a save rejected for space.
                manager.saveStartedEvents.post(Unit)
                // The file name without its extension is read as epoch milliseconds: a file named
                // 1234.mp4 gives 1234. A non-numeric name falls back to the current time.
                val timestamp = file.nameWithoutExtension.toLongOrNull() ?: System.currentTimeMillis()
                val date = Date(timestamp)
                // A zero or negative time, as from a file named 0.mp4, yields the literal text
                // Invalid in the display name.
                val formattedDate = if (date.time <= 0L) {
                    "Invalid"
                } else {
                    // The pattern gives the full month name, day, 12-hour hour, minutes, seconds
                    // and AM/PM marker, in the device's default locale.
                    SimpleDateFormat("MMMMd-hhmmssa", Locale.getDefault()).format(date)
                }
                // The formatted time and the ".mp4" extension are both passed as format arguments
                // to the string resource.
                val displayName = context.getString(R.string.recording_at_time, formattedDate, ".mp4")
                val values = ContentValues()
                values.put("_display_name", displayName)
                values.put("mime_type", "video/*")
                // date_added is kept in seconds, while datetaken below takes milliseconds.
                values.put("date_added", timestamp / 1000)
                // When this check passes the row carries relative_path and is_pending. Otherwise
                // an absolute _data path is built under saveLocation, creating the directory
                // first.
                if (e5.b_2.u(29)) {
                    values.put("relative_path", saveLocation.get() as String)
                    values.put("datetaken", timestamp)
                    // A pending MediaStore item stays hidden from other apps until is_pending is
                    // cleared after the copy.
                    values.put("is_pending", true)
                } else {
                    val directory = File(saveLocation.get() as String)
                    directory.mkdirs()
                    values.put("_data", File(directory.absolutePath, displayName).absolutePath)
                }
                val contentUri = if (e5.b_2.u(29)) {
                    // Uses the external_primary volume when it is listed, otherwise the generic
                    // external volume.
                    val volumeNames = MediaStore.getExternalVolumeNames(context)
                    MediaStore.Video.Media.getContentUri(
                        if (!volumeNames.contains("external_primary")) "external" else "external_primary"
                    )
                } else {
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }
                // insert can return null; that case is handled next, before any stream is opened.
                val uri = resolver.insert(contentUri, values)
                AppLog.info(
                    "RecordingManager",
                    "Final recording file size: " + SizeFormat.format(file.length(), true) + " MB"
                )
                if (uri == null) {
                    isSaving.set(false)
                    AppLog.error(
                        "RecordingManager",
                        "File size: " + SizeFormat.format(file.length(), true),
                        RecordingSaveException("MediaStore failure. Item Uri is null.", 0)
                    )
                    val bundle = bundleOf("error_message" to "mediastore_null_uri")
                    val analytics = android.support.v4.media.session.b_2.c
                    if (analytics == null) {
                        AppLog.warn("AnalyticsLogger", "AnalyticsLogger is not initialized. Call initialize() first.")
                    } else {
                        try {
                            analytics.logEvent("recording_error", bundle)
                        } catch (e: Exception) {
                            AppLog.error("AnalyticsLogger", "Failed to log event: recording_error", e)
                        }
                    }
                    // Unlike the storage-check exit, this path deletes the source file before
                    // returning false.
                    file.delete()
                    return false
                }
                // Without a stream the new row is removed and isSaving cleared before the throw.
                val stream = resolver.openOutputStream(uri, "rw") ?: run {
                    isSaving.set(false)
                    resolver.delete(uri, null, null)
                    throw RecordingSaveException("Unable to access " + uri + " :(")
                }
                // An IOException during the copy is logged and reported, the new row is removed,
                // isSaving is cleared and the method returns false. Other exceptions propagate
                // out of invoke.
                try {
                    // use closes both streams even when the copy throws, so the output is closed
                    // before the catch deletes the row.
                    stream.use { output ->
                        FileInputStream(file).use { input -> input.copyTo(output) }
                    }
                } catch (e: IOException) {
                    isSaving.set(false)
                    resolver.delete(uri, null, null)
                    AppLog.error("RecordingManager", "Failed to copy recording to the final location: " + e.message, e)
                    // The analytics message is the exception text, or copy_error when the
                    // exception has no message.
                    val bundle = bundleOf("error_message" to (e.message ?: "copy_error"))
                    val analytics = android.support.v4.media.session.b_2.c
                    if (analytics == null) {
                        AppLog.warn("AnalyticsLogger", "AnalyticsLogger is not initialized. Call initialize() first.")
                    } else {
                        try {
                            analytics.logEvent("recording_error", bundle)
                        } catch (e2: Exception) {
                            AppLog.error("AnalyticsLogger", "Failed to log event: recording_error", e2)
                        }
                    }
                    return false
                }
                if (e5.b_2.u(29)) {
                    // values is cleared first so the update changes only is_pending, which
                    // publishes the finished item.
                    values.clear()
                    values.put("is_pending", false)
                    resolver.update(uri, values, null, null)
                }
                // The source is deleted only after the copy has succeeded.
                file.delete()
                isSaving.set(false)
                manager.savedRecordingUris.post(uri)
                AppLog.info("RecordingManager", "Recording uri: " + uri)
                val recordingCount = manager.recordingCount
                // The stored count is read as a Number and rewritten one higher, so 4 becomes 5.
                recordingCount.set((recordingCount.get() as Number).toInt() + 1)
                RecordingHooks.instance.onRecordingSaved()
                true
            }
            16 -> {
                val state = callbackSetupFunction as N0.d_2
                val animation = state.f
                // Passes the negated c value, so c = 12.5 gives -12.5. The flag reset and the
                // captured Runnable follow in that order.
                animation.a(0.0f - animation.c)
                state.c.a.value = false
                (destinationPathText as Runnable).run()
                Unit
            }
            17 -> {
                try {
                    // 86400 seconds is 24 hours. The log line prints this local while the setter
                    // receives the same literal, so both must be changed together.
                    val interval = 86400L
                    val settings = (destinationPathText as RemoteConfigManager).settings
                    settings.setFetchInterval(86400L)
                    AppLog.info(
                        "RemoteConfigManager",
                        "Remote Config initialized with fetch interval: " + interval + " seconds"
                    )
                } catch (e: Exception) {
                    // Any failure is only logged, so this branch always returns Unit.
                    AppLog.error("RemoteConfigManager", "Failed to initialize Remote Config", e)
                }
                Unit
            }
            18 -> {
                val context: Context = destinationPathText as Activity
                val applicationContext = context.applicationContext
                // The application context is preferred, with the activity as fallback when it is
                // null.
                val reviewContext = applicationContext ?: context
                val reviewManager = ReviewManagerFactory.create(reviewContext)
                AppLog.info("InAppReviewManager", "Requesting review info from Google Play")
                // await suspends until the Play task completes and rethrows its failure out of
                // invoke.
                val reviewInfo = reviewManager.requestReviewFlow().await()
                // The next step runs on the main dispatcher and receives the original activity,
                // not reviewContext.
                withContext(Dispatchers.Main, y_2(reviewManager, context, reviewInfo, null, 14))
            }
            19 -> {
                val scope = receiver as CoroutineScope
                val owner = destinationPathText as S.b_2
                owner.o.a.collect(E8.y_2(7, owner, scope))
            }
            20 -> {
                val animatable = (callbackSetupFunction as B0.x_2).c as v.d_2
                v.d_2.c(animatable, 0.0f, destinationPathText as v.k, null, 12)
                Unit
            }
            21 -> {
                val target = callbackSetupFunction as n0_2
                val bounds = destinationPathText as k0_2
                val left = bounds.a
                val top = bounds.b
                val bottom = bounds.d
                val right = bounds.c
                // The copy maps a to a, b to b, d to c and c to d, whatever the local names
                // suggest. target.b() runs only after all four are set.
                target.a = left
                target.b = top
                target.c = bottom
                target.d = right
                target.b()
                Unit
            }
            22 -> {
                (callbackSetupFunction as n0_2).a(destinationPathText as h_2)
                Unit
            }
            23 -> {
                val action = destinationPathText as () -> Unit
                u0_2.d(receiver as B0.z_2, null, T0_2(1, action), 7)
                Unit
            }
            24 -> {
                val flow = (callbackSetupFunction as A.i_2).a
                flow.collect(T.y_2(destinationPathText as g0.p_2, 2))
            }
            25 -> {
                val state = destinationPathText as e2_2
                // The state is passed to both helper objects handed to u0_2.d.
                u0_2.d(receiver as B0.z_2, b2_2(state, null), W1_2(state, 2), 3)
                Unit
            }
            26 -> {
                val state = callbackSetupFunction as e2_2
                val isScrolling = state.j
                // The flag stays true for the whole blocking call and is reset once it returns or
                // throws.
                isScrolling.value = true
                try {
                    val mutex = state.o
                    val scope = state.n
                    // The mutex and scope both come from the same state object whose flag is set
                    // above.
                    B8.E_2.j(x.b0_2(x.Y_2.UserInput, mutex, destinationPathText as u.p_2, scope, null))
                } finally {
                    isScrolling.value = false
                }
                Unit
            }
            27 -> {
                try {
                    val dataStore = (callbackSetupFunction as X5.F_2).b
                    val update = t_2(destinationPathText as String, null, 2)
                    dataStore.a(D1.c_2(update, null, 1))
                } catch (e: IOException) {
                    Log.w("FirebaseSessionsRepo", "Failed to update session Id: " + e)
                }
                Unit
            }
            28 -> {
                val messages = destinationPathText as ArrayList<*>
                val client = callbackSetupFunction as F3.i_2
                val subscribers = Y5.c_2.b() as Map<*, *>
                // With no registered subscribers nothing is sent and the messages are dropped.
                if (subscribers.isEmpty()) {
                    Log.d(
                        "SessionLifecycleClient",
                        "Sessions SDK did not have any dependent SDKs register as dependencies. Events will not be sent."
                    )
                } else if (subscribers.values.any { (it as r5.i_2).a.a() }) {
                    // The two lookups, with arguments 2 and 1, may return null and are dropped
                    // here. The survivors are ordered by the X5.Q comparator before sending.
                    val pending = listOfNotNull(
                        F3.i_2.g(client, messages, 2),
                        F3.i_2.g(client, messages, 1)
                    ).sortedWith(X5.Q())
                    for (message in pending) {
                        // A message goes to client.y when there is no Messenger, or when send
                        // throws RemoteException.
                        if (client.c as Messenger? != null) {
                            try {
                                Log.d("SessionLifecycleClient", "Sending lifecycle " + message.what + " to service")
                                (client.c as Messenger?)?.send(message)
                            } catch (e: RemoteException) {
                                Log.w("SessionLifecycleClient", "Unable to deliver message: " + message.what, e)
                                client.y(message)
                            }
                        } else {
                            client.y(message)
                        }
                    }
                } else {
                    Log.d(
                        "SessionLifecycleClient",
                        "Data Collection is disabled for all subscribers. Skipping this Event"
                    )
                }
                Unit
            }
            else -> {
                // The captured block runs with the invoke argument as its CoroutineScope receiver,
                // and its result is discarded.
                val block = destinationPathText as suspend CoroutineScope.() -> Any?
                block(receiver as CoroutineScope)
                Unit
            }
        }
    }
}
