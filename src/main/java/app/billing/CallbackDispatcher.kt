/*
 * Routes many unrelated callback interfaces through one class. Each interface method casts
 * `target` to the type it expects, and methods with several behaviours choose one by `kind`. The
 * work covers caption byte parsing, forwarding events to feedback and action callbacks, starting
 * or stopping shake detection, a gzip JSON POST that yields a TransportResponse, pushing purchase
 * updates into BillingRepository's channel, remote config activation results, transactions on the
 * SQLite event store, and player listener notifications. No state is kept beyond target and kind,
 * so a kind paired with the wrong target fails at its cast with a ClassCastException.
 */
package app.billing

import actions.ActionCallback

import analytics.AnalyticsCollector
import analytics.PlaybackStats

import base.LazyValue

import callbacks.Callback

import captions.CaptionUtil

import cct.BatchRequest
import cct.LogResponse

import config.AppConfig

import container.TimedDataConsumer

import encoders.EncodingException

import engine.DecoderCounters
import engine.PlayerEngine

import feedback.FeedbackCallback
import feedback.FeedbackController

import handlers.CursorHandler

import json.EncoderConfig
import json.JsonEncoderContext

import logging.Logger

import logs.LogUtil

import media.Consumer
import media.ListenerEvent
import media.ParsableBytes

import metrics.ClientMetrics
import metrics.DropReason

import ops.StoreOperation

import persistence.MetricsStore
import persistence.SqliteEventStore

import playback.PlaybackHandler

import player.MediaMetadata
import player.PlaybackParameters
import player.PlayerError
import player.PlayerListener
import player.Tracks

import prefs.Preference

import readers.CaptionReader

import app.config.RemoteConfigRepository

import runtime.TransportContext

import sensors.ShakeDetector

import session.SessionEvent

import shared.ValueHolder

import sync.CriticalSection

import text.CueGroup

import tokens.TokenResponse
import tokens.TokenResult

import transport.TransportBackend
import transport.TransportResponse

import upload.Uploader

import work.WorkItem

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.Log

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

// One class for many callbacks: `kind` selects which behaviour runs on `target`.
class CallbackDispatcher(
    val target: Any?, val kind: Int,
) : PurchasesUpdatedListener, ListenerEvent, Callback, OnCompleteListener<Any?>, CriticalSection,
    SuccessContinuation<Any?, Any?>, TimedDataConsumer, Consumer {

    constructor(collector: AnalyticsCollector?, target: Any?, kind: Int) : this(target, kind)

    /**
     * Kind 17 uses CaptionUtil.consume and every other kind uses consumeCcData, and both write
     * into the CaptionReader target's outputs.
     */
    override fun logEvent(l: Long, r_: ParsableBytes) {
        when (kind) {
            17 ->   CaptionUtil.consume(l, r_,(target as CaptionReader).outputs)
            else -> CaptionUtil.consumeCcData(l, r_,(target as CaptionReader).outputs)
        }
    }

    /**
     * Kind 2 passes o as a SessionEvent to a PlaybackHandler. Kinds 4 to 8 and 10 pass o to a
     * FeedbackCallback. Kind 9 toggles shake detection. Kind 28 and every other kind pass o to an
     * ActionCallback.
     */
    override fun accept(o: Any?) {
        when (kind) {
            2 -> (target as PlaybackHandler).handle(o as SessionEvent)
            4 -> (target as FeedbackCallback).invoke(o)
            5 -> (target as FeedbackCallback).invoke(o)
            6 -> (target as FeedbackCallback).invoke(o)
            7 -> (target as FeedbackCallback).invoke(o)
            8 -> (target as FeedbackCallback).invoke(o)
            // Kind 9 ignores o. Detection starts only when the stored preference reads true and
            // the config reports enabled; otherwise the shake listener is stopped.
            9 ->  {
                val b = target as FeedbackController
                val p = b.shakeListener
                if ((((b.shakeSetting as LazyValue).value as Preference).get() as Boolean) && (b.config() as AppConfig).isEnabled())  {
                    Logger.info("ShakeListener","start()")
                    // A detector already stored in p.fourth counts as started, so repeated enabled
                    // calls register no second listener.
                    if (p.fourth as ShakeDetector? == null) {
                        val b_ = ShakeDetector(p)
                        val b = p.first as SensorManager
                        // If getDefaultSensor(1) returns null, no listener is registered and
                        // sensorManager stays unset, but the detector is still stored in p.fourth.
                        if (b_.sensor == null) {
                            val defaultSensor: Sensor? = b.getDefaultSensor(1)
                            b_.sensor = defaultSensor
                            if (defaultSensor != null) {
                                b_.sensorManager = b
                                b.registerListener(b_, defaultSensor, 0)
                            }
                        }
                        p.fourth = b_
                    }
                }else{
                    p.stop()
                }
            }
            10 -> {(target as FeedbackCallback).invoke(o)
            }
            28 ->  (target as ActionCallback).invoke(o)
            else -> (target as ActionCallback).invoke(o)
        }
    }

    /**
     * Posts the WorkItem's BatchRequest as gzip-compressed JSON to its URL and maps the outcome to
     * a TransportResponse. Codes 301, 302 and 307 carry the Location URL, other non-200 codes
     * carry only the code, and 200 parses the body for nextRequestWaitMillis. Failures while
     * writing the body become 500 or 400.
     */
    @Throws(IOException::class)
    fun sendRequest(a_: WorkItem): TransportResponse {
        val b = target as TransportBackend
        val b1 = a_.url as URL
        val s = LogUtil.tag("CctTransportBackend")
        if (Log.isLoggable(s, 4)) {
            Log.i(s, String.format("Making request to: %s", b1))
        }
        // The connect timeout is fixed at 30 seconds and the read timeout comes from the backend.
        // Redirects are not followed, so redirect codes reach the Location check below instead of
        // being handled by the connection.
        val connection = b1.openConnection() as HttpURLConnection
        connection.connectTimeout = 30000
        connection.readTimeout = b.readTimeout
        connection.doOutput = true
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/")
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        // The API key header is sent only when the WorkItem carries a key.
        val d = a_.apiKey as String?
        if (d != null) {
            connection.setRequestProperty("X-Goog-Api-Key", d)
        }
        try {
            val outputStream: OutputStream = connection.outputStream
            // Flushing the writer pushes the buffered JSON into the gzip stream before use closes
            // it and writes the compressed trailer. Without the flush the end of the body would be
            // lost.
            outputStream.use { os ->
                GZIPOutputStream(os).use { stream ->
                    val a1 = b.encoderHolder
                    val c1 = a_.payload as BatchRequest
                    val writer = BufferedWriter(OutputStreamWriter(stream))
                    val b2 = a1.config as EncoderConfig
                    val e_ = JsonEncoderContext(writer, b2.objectEncoders,
                        b2.valueEncoders,
                        b2.fallbackEncoder,
                        b2.ignoreNulls)
                    e_.add(c1)
                    e_.finish()
                    e_.writer.flush()
                }
            }
        } catch (e: ConnectException) {
            LogUtil.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return TransportResponse(
                500,
                null,
                0
            )
        } catch (e: UnknownHostException) {
            LogUtil.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return TransportResponse(
                500,
                null,
                0
            )
        } catch (e: EncodingException) {
            LogUtil.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return TransportResponse(
                400,
                null,
                0
            )
        } catch (e: IOException) {
            LogUtil.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return TransportResponse(
                400,
                null,
                0
            )
        }
        // Reading the status completes the exchange. An IOException from here on is not caught and
        // reaches the caller, as the @Throws declares.
        val responseCode = connection.responseCode
        val integer = responseCode
        val s1 = LogUtil.tag("CctTransportBackend")
        if (Log.isLoggable(s1, 4)) {
            Log.i(s1, String.format("Status Code: %d", integer))
        }
        val headerField = connection.getHeaderField("Content-Type")
        LogUtil.debug("CctTransportBackend", "Content-Type: %s", headerField)
        val headerField2 = connection.getHeaderField("Content-Encoding")
        LogUtil.debug("CctTransportBackend", "Content-Encoding: %s", headerField2)
        // For example, a 307 answer returns (307, URL of its Location header, 0), and the caller
        // decides whether to retry there.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            val headerField = connection.getHeaderField("Location")
            return TransportResponse(responseCode, URL(headerField), 0)
        }
        if (responseCode != 200) {
            return TransportResponse(responseCode, null, 0)
        }
        val inputStream: InputStream = connection.inputStream
        val b_ = inputStream.use { input ->
            var stream: InputStream = input
            val headerField = connection.getHeaderField("Content-Encoding")
            // The body is unwrapped only when Content-Encoding is exactly "gzip". The nested use
            // closes the wrapper and the raw stream.
            if ("gzip" == headerField) {
                stream = GZIPInputStream(stream)
            }
            stream.use { s3 ->
                TransportResponse(
                    responseCode,
                    null,
                    LogResponse.parse(BufferedReader(InputStreamReader(s3))).nextRequestWaitMillis)
            }
        }
        return b_
    }

    /**
     * Same conversion as the client listener in BillingRepository: a null list becomes empty and
     * the result goes onto purchaseUpdates without suspending.
     */
    override fun onPurchasesUpdated(result: BillingResult, list: MutableList<Purchase>?) {
        val b = target as BillingRepository
        val list = list ?: emptyList()
        b.purchaseUpdates.trySend(PurchaseResult(result.responseCode, list))
    }

    /**
     * Returns an already-completed task holding the target TokenResult, and o must be a
     * TokenResponse or the cast throws.
     */
    override fun then(o: Any?): Task<Any?> {
        val b = target as TokenResult
        val f_ = o as TokenResponse
        return Tasks.forResult(b)
    }

    /**
     * On success, activation is handed to RemoteConfigRepository.onValuesActivated with this
     * repository. A failure is only logged, without the task's exception.
     */
    override fun onComplete(task: Task<Any?>) {
        val b = target as RemoteConfigRepository
        if (task.isSuccessful) {
            RemoteConfigRepository.onValuesActivated(b)
            Logger.info("RemoteConfigRepository","Remote config values activated in real-time")
        } else {
            Logger.error("RemoteConfigRepository","Failed to activate remote config values in real-time", null)
             }
    }

    /**
     * Kinds 12 to 14 each run one SQLite transaction that is committed only when the body finishes
     * normally, because endTransaction in finally rolls back after any exception.
     */
    override fun execute() : Any? {
        when (kind) {
            // Reads every dropped-event row through a kind-3 CursorHandler that fills the map and
            // holder, and returns the ClientMetrics it builds.
            12 -> {
                val b = target as SqliteEventStore
                val e = ClientMetrics.defaultValue
                val i_ = ValueHolder(10, false)
                i_.first = null
                i_.second = ArrayList<Any?>()
                i_.third = null
                i_.fourth = ""
                val map = HashMap<Any?, Any?>()
                val database: SQLiteDatabase = b.getDb()
                database.beginTransaction()
                try {
                    val rawQuery: Cursor = database.rawQuery(
                        "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                        arrayOf()
                    )
                    val a_ = SqliteEventStore.tryWithCursor(rawQuery, CursorHandler(b, map, i_, 3)) as ClientMetrics
                    database.setTransactionSuccessful()
                    return a_
                } finally {
                    database.endTransaction()
                }
            }
            // The cutoff is now minus eventCleanUpAge; for example, now 1,000,000 ms with an age
            // of 600,000 ms gives 400,000. Older events are counted per transport and recorded as
            // MESSAGE_TOO_OLD before being deleted, and the deleted row count is returned. The
            // counting has to run before the delete or there would be no rows left to count.
            13 ->{
                val b = target as SqliteEventStore

                // Relies on the clock and eventCleanUpAge using the same units as timestamp_ms.
                val l = b.clock.getTime() - b.config.eventCleanUpAge
                val database: SQLiteDatabase = b.getDb()
                database.beginTransaction()
                try {
                    val strings = arrayOf(l.toString())
                    database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", strings)
                        .use { cursor ->
                            while (cursor.moveToNext()) {
                                val i1 = cursor.getInt(0)
                                val string = cursor.getString(1)
                                b.recordDropped(i1, DropReason.MESSAGE_TOO_OLD, string)
                             }
                        }
                    val delete = database.delete("events", "timestamp_ms < ?", strings)

                    database.setTransactionSuccessful()
                    return delete
                } finally {
                    database.endTransaction()
                }

            }
            // Clears the dropped-event counts and stamps last_metrics_upload_ms with the store's
            // clock in one transaction, so the counts and the upload time change together or not
            // at all.
            14 -> {
                val b = target as Uploader
                val i1 = b.metricsStore as MetricsStore
                val i_ = i1 as SqliteEventStore
                val database: SQLiteDatabase = i_.getDb()
                database.beginTransaction()
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    val sb = StringBuilder()
                    sb.append("UPDATE global_log_event_state SET last_metrics_upload_ms=")
                    sb.append(i_.clock.getTime())
                    database.compileStatement(sb.toString()).execute()
                    database.setTransactionSuccessful()
                    return null
                } finally {
                    database.endTransaction()
                }
            }
            else -> {
                // The ValueHolder's second slot must be the event store and its third the
                // WorkItem. StoreOperation(15) runs in a store transaction, and each
                // TransportContext it returns is scheduled with 1 and false.
                val b = target as ValueHolder
                val iterable = (b.second as SqliteEventStore).inTransaction(StoreOperation(15)) as Iterable<TransportContext>
                for (i_ in iterable) {
                    (b.third as WorkItem).schedule(i_, 1, false)
                }
                return null
            }
        }
    }

    /**
     * Kinds 19 to 23 notify the PlayerListener o of the value held in target, and kind 22 reads
     * the parameters from the engine's current state. Kind 25 stores a PlayerError on a
     * PlaybackStats, and every other kind adds decoder counters to one.
     */
    override fun invoke(o: Any?) {
        when (kind) {
            19 -> {
                val b = target as PlaybackParameters
                (o as PlayerListener).onPlaybackParametersChanged(b)
            }
            20 -> {
                val b = target as Tracks
                (o as PlayerListener).onTracksChanged(b)
            }
            21 -> {
                val b = target as CueGroup
                (o as PlayerListener).onCues(b)
            }
            22 -> {
                val b = target as PlayerEngine
                (o as PlayerListener).onPlaybackParametersChanged(b.state.playbackParameters)
            }
            23 -> {
                val b = target as MediaMetadata
                (o as PlayerListener).onMediaMetadataChanged(b)
            }
            25 -> {
                val b = target as PlayerError
                (o as PlaybackStats).error = b
            }
            else -> {
                val b = target as DecoderCounters
                val j_ = o as PlaybackStats
                // The counts are added to running totals; for example, a droppedTotal of 3 plus
                // droppedBuffers of 2 gives 5.
                j_.droppedTotal += b.droppedBuffers
                j_.renderedTotal += b.renderedBuffers
            }
        }
    }
}
