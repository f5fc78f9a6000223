/*
 * Adapts one class to many unrelated callback and provider interfaces by keeping a single untyped
 * delegate and casting it to whatever each method needs. The constructors choose the delegate:
 * some build it from the kind (a set, a concurrent map, a byte buffer or a state flow), others
 * from a thread factory, config builder or EditText, and the two-argument one accepts any object.
 * Every method casts delegate to its own expected type, so calling a method whose type does not
 * match the delegate throws ClassCastException, and get() also branches on kind. State changes go
 * through updateState's compare-and-set loop, and the two layout helpers wrap their reads in
 * enterNonObservable and restoreNonObservable.
 */
package app.compat

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.autofill.AutofillManager
import android.webkit.WebView
import android.widget.EditText

import androidx.datastore.preferences.protobuf.I0_2
import androidx.profileinstaller.ProfileInstallReceiver

import appbar.ActionBarDelegate
import appbar.ToolbarBar

import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.ads.AdError
import com.vungle.ads.C_2
import com.vungle.ads.J0
import com.vungle.ads.z_2
import com.vungle.mediation.VungleInterstitialAdapter

import config.ConfigBuilder
import config.ConfigBundle

import cues.CueDraft
import cues.CueItem

import deps.Dependency

import descriptors.TypeDescriptor

import engine.EngineComponent

import factories.Factory

import flow.MutableUiState
import flow.StateFlows

import inject.Instance
import inject.Source

import items.IndexedContent

import java.io.IOException
import java.io.StringWriter
import java.lang.reflect.InvocationHandler
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import json.JsonConfig
import json.JsonEncoder

import kotlin.jvm.internal.x_2

import lazygrid.GridHost
import lazygrid.GridLayout
import lazygrid.ItemSlot

import lazylayout.ItemContent
import lazylayout.ItemHost

import measure.Binding
import measure.ItemMeasurer
import measure.MeasuredItem

import media.Checks
import media.ParsableBytes
import media.Sink

import menu.MenuCallback
import menu.MenuModel
import menu.PresenterCallback

import messaging.PostMessageListener
import messaging.WebPayload

import metrics.Counter

import modules.ModuleInstance
import modules.ModuleProvider

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.json.JSONException

import prefs.FileProducer
import prefs.SettingsSerializer

import profiles.InstallCallback

import proxy.PeerFactory

import render.RenderConfig

import serial.LookupKey

import snapshots.Snapshots

import state.ColorScheme
import state.CorruptState
import state.DataState
import state.ReadFailure
import state.VersionedData

import storage.SerializerStorage

import store.StoreFactory

import subtitle.BoxParser
import subtitle.ParseOptions
import subtitle.TimedCues

import support.Selector

import textinput.EditTextHelper

import app.concurrent.NamedThreadFactory

import units.Bounds

import web.MessagePortHandle

import webvtt.CueBuilder
import webvtt.CueParser

import workers.Worker

class DelegateHolder : WebMessageListenerBoundaryInterface, z_2, Source, BoxParser, ModuleProvider,
    InstallCallback, PresenterCallback, MenuCallback, Factory {

    /**
     * Selects the branch taken by get() and records which constructor set up delegate; the
     * one-argument Int constructor also uses it to decide what to build.
     */
    @JvmField
    val kind: Int

    /**
     * The single backing object that every method casts to its own type; it stays null for kind 28
     * and whenever a caller passes null to the two-argument constructor.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Kind 13 supplies the map that lookup reads and kind 14 the buffer that parse reuses. Every
     * unlisted kind gets a state flow starting at CorruptState.EMPTY, which currentState and
     * updateState read.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            10 -> delegate = HashSet<Any?>()
            13 -> delegate = ConcurrentHashMap<Any?, Any?>(16)
            14 -> delegate = ParsableBytes()
            28 -> {}
            else -> delegate = StateFlows.create(CorruptState.EMPTY)
        }
    }

    /**
     * Kind 15 holds one Worker per slot, each made from the same factory; a count of 0 gives an
     * empty array, and a negative count fails in arrayOfNulls.
     */
    constructor(count: Int, factory: ThreadFactory) {
        kind = 15
        delegate = arrayOfNulls<Worker>(count)
        for (i in 0 until count) {
            (delegate as Array<Worker?>)[i] = Worker(factory)
        }
    }

    constructor(builder: ConfigBuilder) {
        kind = 20
        // The values are copied into a new HashMap before wrapping, so later changes to
        // builder.values do not show through, and the wrapper rejects writes.
        delegate = Collections.unmodifiableMap(HashMap(builder.values))
    }

    constructor(factory: NamedThreadFactory) {
        kind = 17
        // With zero core threads and a SynchronousQueue, each task is handed straight to an idle
        // thread or a new one, up to Int.MAX_VALUE threads; idle threads end after 60 seconds.
        delegate = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), factory)
    }

    constructor(text: EditText) {
        kind = 4
        delegate = EditTextHelper(text)
    }

    /**
     * Wraps any prebuilt delegate; the caller must pair it with a kind that matches the methods it
     * will call, since nothing here checks this.
     */
    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    override fun onMenuClosed(menu: MenuModel, allMenusAreClosing: Boolean) {
        (delegate as ActionBarDelegate).closePanel(menu)
    }

    override fun onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Codes 6, 7 and 8 are logged as errors with data cast to Throwable, so for them data must be
     * a Throwable or null. Other codes log at debug level, and codes outside the table, such as 9,
     * log an empty message. The code is passed on to the receiver in every case.
     */
    override fun onResult(code: Int, data: Any?) {
        val message: String = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (delegate as ProfileInstallReceiver).setResultCode(code)
    }

    /**
     * If the overflow menu is showing, the panel is reported closed and nothing else happens;
     * otherwise the menu is reported opened only when onPreparePanel, called with panel id 0 and
     * no view, accepts it.
     */
    override fun onModeChanged(menu: MenuModel) {
        val bar = delegate as ToolbarBar
        val callback: Window.Callback = bar.windowCallback
        // 108 is the support action bar panel id.
        if (bar.decor.toolbar.isOverflowShowing()) {
            callback.onPanelClosed(108, menu)
            return
        }
        if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu)
        }
    }

    override fun create(): Any? {
        val binding = delegate as Binding
        // Both parts come from the delegate Binding and are cast, so a Binding holding other types
        // throws here.
        return EngineComponent(binding.engine as RenderConfig, binding.bundle as ConfigBundle)
    }

    fun valueFor(key: Any?): Any? {
        return (delegate as Counter).next()
    }

    /**
     * Reports the submenu as opened when the window has a callback, and returns true either way.
     */
    override fun onSubMenuOpened(menu: MenuModel): Boolean {
        val callback = (delegate as ActionBarDelegate).window.callback
        if (callback != null) {
            callback.onMenuOpened(108, menu)
        }
        return true
    }

    override fun get(): Any? {
        // Kind 8 builds a ConfigBundle from the context with two fixed selectors, and kind 11
        // yields the package name. Any other kind treats delegate as a ModuleInstance and builds a
        // settings store backed by a file made from that context.
        when (kind) {
            8 -> {
                val context = (delegate as Instance).value as Context
                val first = Selector(4, false)
                val second = Selector(3, false)
                return ConfigBundle(context, first, second, 11)
            }
            11 -> {
                val packageName = ((delegate as Dependency).get() as Context).packageName
                // A null package name is turned into the NullPointerException that a non-nullable
                // provider would raise, rather than being returned.
                if (packageName == null) {
                    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                }
                return packageName
            }
            else -> {
                val appContext = (delegate as ModuleInstance).value as Context
                return StoreFactory.create(SerializerStorage(SettingsSerializer.instance), FileProducer(appContext, 0))
            }
        }
    }

    /**
     * Advertises the listener features this class handles, matching the string and array-buffer
     * payloads that onPostMessage unwraps.
     */
    override fun getSupportedFeatures(): Array<String> {
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    fun toJson(value: Any?): String {
        val writer = StringWriter()
        try {
            val config = delegate as JsonConfig
            // Indent, HTML escaping, null handling and adapters all come from the delegate
            // JsonConfig; finish and flush run before the writer is read, so the returned text is
            // complete.
            val encoder = JsonEncoder(writer, config.indent, config.escapeHtml, config.serializeNulls, config.adapters)
            encoder.write(value)
            encoder.finish()
            encoder.out.flush()
        } catch (e: IOException) {
        }
        return writer.toString()
    }

    override fun onItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        return false
    }

    fun lookup(descriptor: TypeDescriptor, key: LookupKey): Any? {
        // This is a two-level lookup: the descriptor selects an inner map and the key selects the
        // value within it. A missing descriptor and a missing key both give null.
        val map = (delegate as ConcurrentHashMap<Any?, Any?>)[descriptor] as Map<Any?, Any?>?
        val value: Any? = if (map != null) {
            map[key]
        } else {
            null
        }
        if (value == null) {
            return null
        }
        return value
    }

    fun currentState(): DataState {
        return (delegate as MutableUiState<*>).value as DataState
    }

    /**
     * The platform call exists only from API 27, so on older devices this does nothing.
     */
    fun notifyViewVisibility(view: View, virtualId: Int, isVisible: Boolean) {
        if (Build.VERSION.SDK_INT >= 27) {
            (delegate as AutofillManager).notifyViewVisibilityChanged(view, virtualId, isVisible)
        }
    }

    /**
     * Returns the measured items of one line of the grid; the list is empty when no layout is
     * available yet.
     */
    fun measureLine(index: Int): ArrayList<Any?> {
        val items = ArrayList<Any?>()
        val host = delegate as GridHost
        // The current snapshot's read observer and the value returned by enterNonObservable are
        // captured so the finally block can hand both back to restoreNonObservable, even if
        // measuring throws.
        val snapshot = Snapshots.current()
        val observer = if (snapshot != null) {
            snapshot.readObserver()
        } else {
            null
        }
        val previous = Snapshots.enterNonObservable(snapshot)
        try {
            // With useFixedLayout set, the fixed layout is used as it is; otherwise the layout is
            // read from layoutState and may be null.
            val layout = if (host.useFixedLayout) host.fixedLayout else host.layoutState.value as GridLayout?
            if (layout != null) {
                // The same x_2 instance, with a set to 1, goes into every ItemSlot of this line.
                val counter = x_2()
                counter.a = 1
                val spans = layout.lineSpans.invoke(index) as List<*>
                val size = spans.size
                for (i in 0 until size) {
                    // Each span entry pairs an item index with Bounds, whose packed value is
                    // passed as the constraints. The item is measured with the flag false and a
                    // slot carrying the line's spans, index and layout.
                    val entry = spans[i] as Pair<*, *>
                    val measurer: ItemMeasurer = host.measurer
                    val itemIndex = (entry.first as Number).toInt()
                    val constraints = (entry.second as Bounds).packed
                    items.add(measurer.measure(itemIndex, constraints, false, ItemSlot(null, counter, spans, index, layout)))
                }
            }
        } finally {
            Snapshots.restoreNonObservable(snapshot, previous, observer)
        }
        return items
    }

    override fun parse(data: ByteArray, offset: Int, length: Int, options: ParseOptions, output: Sink) {
        val buffer = delegate as ParsableBytes
        // The buffer is reset with offset + length and positioned at offset, so the loop walks
        // only the bytes from offset up to offset + length.
        buffer.reset(offset + length, data)
        buffer.setPosition(offset)
        val cues = ArrayList<Any?>()
        while (buffer.bytesLeft() > 0) {
            Checks.verify("Incomplete Mp4Webvtt Top Level box header found.", buffer.bytesLeft() >= 8)
            // Each top-level box starts with a size int and a type int. The size counts these 8
            // header bytes, which is why 8 is subtracted before the body is read or skipped.
            var remaining = buffer.readInt()
            // 'vttc' cue box
            if (buffer.readInt() == 1987343459) {
                // For example, a 40-byte cue box leaves 32 bytes. A 20-byte settings child then
                // takes 8 header and 12 payload bytes, leaving 12, and a 12-byte text child with a
                // 4-byte payload ends the loop at 0.
                remaining -= 8
                var text: CharSequence? = null
                var draft: CueDraft? = null
                while (remaining > 0) {
                    Checks.verify("Incomplete vtt cue box header found.", remaining >= 8)
                    val boxSize = buffer.readInt()
                    val boxType = buffer.readInt()
                    remaining -= 8
                    val payloadLength = boxSize - 8
                    val bytes = buffer.data
                    val position = buffer.position
                    // Every child's payload is decoded as UTF-8 and skipped before its type is
                    // checked, so child boxes of other types are consumed without effect.
                    val payload = String(bytes, position, payloadLength, StandardCharsets.UTF_8)
                    buffer.skipBytes(payloadLength)
                    remaining -= payloadLength
                    // 'sttg' settings box
                    if (boxType == 1937011815) {
                        val builder = CueBuilder()
                        CueParser.parseSettings(payload, builder)
                        // The settings become a draft cue; if several settings boxes appear, the
                        // last one wins.
                        draft = builder.toDraft()
                        continue
                    }
                    // 'payl' text box
                    if (boxType == 1885436268) {
                        // Leading and trailing characters at or below a space are trimmed before
                        // the text is parsed.
                        text = CueParser.parseText(null, payload.trim { it <= ' ' }, Collections.EMPTY_LIST)
                    }
                }
                // A cue box with no text child still yields a cue, with empty text.
                if (text == null) {
                    text = ""
                }
                val cue: CueItem
                if (draft != null) {
                    draft.text = text
                    // The settings draft gets the box's text and no alignment; without settings, a
                    // cue is built from the text alone.
                    draft.alignment = null
                    cue = draft.build()
                } else {
                    val builder = CueBuilder()
                    builder.text = text
                    cue = builder.toDraft().build()
                }
                cues.add(cue)
                continue
            }
            // Any other top-level box is skipped whole, by its size minus the 8 header bytes
            // already read.
            remaining -= 8
            buffer.skipBytes(remaining)
        }
        // All cues found in this sample are sent in one TimedCues, so a sample with no cue boxes
        // sends an empty list.
        output.accept(TimedCues(cues, -9223372036854775807L, -9223372036854775807L))
    }

    /**
     * Adapter events are forwarded only when VungleInterstitialAdapter.i(adapter) is non-null; a
     * click is reported as a click and then an open.
     */
    override fun onAdClicked(ad: C_2) {
        val adapter = delegate as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.i(adapter) != null) {
            VungleInterstitialAdapter.i(adapter).onAdClicked(adapter)
            VungleInterstitialAdapter.i(adapter).onAdOpened(adapter)
        }
    }

    override fun onAdEnd(ad: C_2) {}

    /**
     * Load failures are logged and forwarded. Play failures, below, are only logged, and end,
     * impression and start events are ignored.
     */
    override fun onAdFailedToLoad(ad: C_2, error: J0) {
        val adError: AdError = VungleMediationAdapter.getAdError(error)
        Log.w(VungleMediationAdapter.TAG, adError.toString())
        val adapter = delegate as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.i(adapter) != null) {
            VungleInterstitialAdapter.i(adapter).onAdFailedToLoad(adapter, adError)
        }
    }

    override fun onAdFailedToPlay(ad: C_2, error: J0) {
        val adError: AdError = VungleMediationAdapter.getAdError(error)
        Log.w(VungleMediationAdapter.TAG, adError.toString())
    }

    override fun onAdImpression(ad: C_2) {}

    override fun onAdLeftApplication(ad: C_2) {
        val adapter = delegate as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.i(adapter) != null) {
            VungleInterstitialAdapter.i(adapter).onAdLeftApplication(adapter)
        }
    }

    override fun onAdLoaded(ad: C_2) {
        val adapter = delegate as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.i(adapter) != null) {
            VungleInterstitialAdapter.i(adapter).onAdLoaded(adapter)
        }
    }

    override fun onAdStart(ad: C_2) {}

    @Throws(JSONException::class)
    override fun onPostMessage(
        view: WebView,
        message: InvocationHandler,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: InvocationHandler
    ) {
        // The raw message handler is cast to WebMessageBoundaryInterface through I0_2.d, and each
        // of its ports is passed through the same call and placed in a MessagePortHandle.
        val boundaryMessage = I0_2.d(
            WebMessageBoundaryInterface::class.java,
            message
        ) as WebMessageBoundaryInterface

        val portHandlers = boundaryMessage.ports
        val ports = arrayOfNulls<MessagePortHandle>(portHandlers.size)

        for (index in portHandlers.indices) {
            val portBoundary = I0_2.d(
                WebMessagePortBoundaryInterface::class.java,
                portHandlers[index]
            ) as WebMessagePortBoundaryInterface

            val platform = MessagePortHandle(18, false)
            platform.boundary = portBoundary

            ports[index] = platform
        }

        var payload: WebPayload? = null
        // When the payload feature is supported, type 0 gives a string payload and type 1 an array
        // buffer; any other type leaves payload null, and the message is dropped without reaching
        // the listener. Otherwise the plain data string is used.
        if (WebFeatures.messagePayload.isSupported()) {
            val payloadHandler = boundaryMessage.messagePayload
            val payloadBoundary = I0_2.d(
                WebMessagePayloadBoundaryInterface::class.java,
                payloadHandler
            ) as WebMessagePayloadBoundaryInterface
            val type = payloadBoundary.type
            if (type == 0) {
                payload = WebPayload(payloadBoundary.asString, ports)
            } else if (type == 1) {
                payload = WebPayload(payloadBoundary.asArrayBuffer, ports)
            }
        } else {
            val data = boundaryMessage.data
            payload = WebPayload(data, ports)
        }

        if (payload == null) {
            return
        }

        val replyBoundary: IsomorphicObjectBoundaryInterface = I0_2.d(
            JsReplyProxyBoundaryInterface::class.java,
            replyProxy
        ) as JsReplyProxyBoundaryInterface
        // The reply proxy comes from getOrCreatePeer with a PeerFactory over the same boundary,
        // cast to ReplyProxy. It is passed to the delegate listener together with the view,
        // payload, origin and main-frame flag.
        val peer = replyBoundary.getOrCreatePeer(PeerFactory(replyBoundary, 5)) as ReplyProxy
        (delegate as PostMessageListener).onPostMessage(view, payload, sourceOrigin, isMainFrame, peer)
    }

    /**
     * Replaces the flow's state by compare-and-set, retrying when another writer changes it
     * between the read and the set. The new state is taken when the current one is a ReadFailure,
     * CorruptState.EMPTY or a VersionedData with a lower version. For example, a current version
     * of 3 is replaced by a new version of 5, while a current version of 5 is kept when the new
     * version is also 5.
     */
    fun updateState(newState: DataState) {
        val flow = delegate as MutableUiState<Any?>
        var expected: Any?
        var next: DataState
        do {
            val value = flow.value
            expected = value
            next = value as DataState
            if (if (next is ReadFailure) false else next != CorruptState.EMPTY) {
                // In a do-while loop, continue jumps to the condition, so the compare-and-set
                // writes back the current value and leaves a ColorScheme or a newer VersionedData
                // in place; any other state type throws.
                if (next !is VersionedData) {
                    if (next !is ColorScheme) {
                        throw B8.v_2(8)
                    }
                    continue
                }
                if (newState.version <= next.version) {
                    continue
                }
            }
            next = newState
        } while (!flow.compareAndSet(expected, next))
    }

    companion object {
        /**
         * Reads the item content with the same enterNonObservable and restoreNonObservable pairing
         * as measureLine. It then creates the item from its index, the content's key, the host's
         * layout scope and an IndexedContent wrapping the index and content.
         */
        @JvmStatic
        fun buildItem(holder: DelegateHolder, index: Int): MeasuredItem {
            val host = holder.delegate as ItemHost
            val snapshot = Snapshots.current()
            val observer = if (snapshot != null) snapshot.readObserver() else null
            val previous = Snapshots.enterNonObservable(snapshot)
            val value = try {
                host.content.value as ItemContent
            } finally {
                Snapshots.restoreNonObservable(snapshot, previous, observer)
            }
            return host.itemFactory.createItem(index, value.key, host.layoutScope, IndexedContent(index, value))
        }
    }
}
