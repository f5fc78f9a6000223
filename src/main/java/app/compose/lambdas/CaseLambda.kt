/*
 * Bundles many small one-argument callbacks into one function class. The case index chosen at
 * construction picks a branch in invoke, the two captured values supply that branch's context, and
 * p1 is the call's argument. The branches place layout children, register insets, lifecycle and
 * item listeners and return disposal objects for them, handle permission and billing results,
 * measure grid lines, style and clip link text, shut down a recomposer, set navigation options,
 * build a WebView and launch playback. Each branch casts its captures to the types it expects, so
 * the index and captures must match or a ClassCastException is thrown.
 */
package app.compose.lambdas

import flow.StateCell

import lazylayout.SaveableStateHolderWrapper

import runtime.RecomposerCore
import runtime.ValueState

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.Path
import android.provider.Settings
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.datastore.preferences.protobuf.I0_2

import com.android.billingclient.api.ProductDetails
import com.quarero.screenrecorder.R
import com.quarero.screenrecorder.engine.permission.BackgroundPermissionsActivity
import com.quarero.screenrecorder.engine.quicksetting.RecorderActivity
import com.quarero.screenrecorder.video.player.PlayerActivity

import java.util.concurrent.CancellationException

import kotlin.math.min

import viewsupport.StringResources

import gestures.StreamController

/**
 * Any index outside 0..28, negatives included, runs the else branch rather than failing.
 */
class CaseLambda(val caseIndex: Int, val capturedA: Any?, val capturedB: Any?) : (Any?) -> Any? {
	/**
	 * Most branches return Unit. Branches that register something return a DisposeAction or a
	 * disposable carrying the same pair, and branches 4, 5, 7, 23 and 24 return computed values.
	 */
	override fun invoke(p1: Any?): Any? {
		when (caseIndex) {
			0 -> {
				val captureMedia = (capturedA) as Worker
				val recordingsList = (capturedB) as placement.PlacedItem
				val lazyListScope = (p1 as placement.Component)
				// Both paths use the same offsets rounded to whole pixels in the component's
				// density; the flag only picks placeRelativeAt over placeAt.
				if (captureMedia.relative) {
					placement.Component.placeRelativeAt(
						lazyListScope,
						recordingsList,
						with(lazyListScope) { captureMedia.offsetX.roundToPx() },
						with(lazyListScope) { captureMedia.offsetY.roundToPx() }
					)
				} else {
					placement.Component.placeAt(
						lazyListScope,
						recordingsList,
						with(lazyListScope) { captureMedia.offsetX.roundToPx() },
						with(lazyListScope) { captureMedia.offsetY.roundToPx() }
					)
				}
				return Unit
			}
			1 -> {
				val holder = (capturedA) as InsetsHolder
				val c = (capturedB) as View
				val listener = holder.insetsListener
				// accessCount acts as a reference count: the insets listener, attach listener and
				// animation callback are installed only on the first access, and later accesses
				// just increment the count.
				if (holder.accessCount == 0) {
					val animatorMap = viewsupport.ViewInsets.animatorMap
					viewsupport.ViewInsetsApi.setOnApplyInsetsListener(c, listener)

					// A view that is already attached has had its insets dispatched, so they are
					// requested again to reach the new listener; an unattached view gets them from
					// the attach listener.
					if (c.isAttachedToWindow) {
						c.requestApplyInsets()
					}
					c.addOnAttachStateChangeListener(listener)
					viewsupport.ViewInsets.setAnimationCallback(c, listener)
				}
				holder.accessCount = holder.accessCount + 1
				return DisposeAction(0, holder, c)
			}
			2 -> {
				val param = (capturedA) as coroutines.HandlerDispatcher
				val resumeTask = (capturedB) as tasks.ResumeTask
				// Cancels the resume task if it is still queued on the dispatcher's handler; if it
				// already ran, this does nothing.
				param.handler.removeCallbacks(resumeTask)
				return Unit
			}
			3 -> {
				val e6SDraweerViewModel = (capturedA) as billing.PurchaseViewModel
				val context = (capturedB) as Context
				val productDetails = (p1) as ProductDetails
				// The !! throws when the context does not lead to an Activity, so the analytics
				// event and the billing launch are skipped in that case.
				val activity: Activity = StringResources.findActivity(context)!!
				analytics.EventTracker.instance.notifyPurchaseStarted()
				tasking.Launcher.launchIn(
					e6SDraweerViewModel,
					purchase.LaunchBillingBlock(e6SDraweerViewModel, activity, productDetails, null, 3)
				)
				return Unit
			}
			4 -> {
				val lazyListItem = (capturedA) as grid.SpanLayoutProvider
				val measurable = (capturedB) as grid.GridMeasureHelper
				val any = (p1 as Int)
				// Each span becomes one (item index, constraints) pair. For example,
				// firstItemIndex 5 with spans [2, 1] gives item 5 at slot 0 spanning 2, then item
				// 6 at slot 2 spanning 1.
				val lineConfiguration = lazyListItem.lineConfiguration(any)
				var itemIndex = lineConfiguration.firstItemIndex
				val list = lineConfiguration.spans
				val result = ArrayList<Any?>(list.size)
				val size = list.size
				var target = 0
				for (anItem in 0 until size) {
					val span = (list[anItem] as grid.ItemSpan).packedValue.toInt()
					val constraints = measurable.childConstraints(target, span)
					val boxedConstraints = dimension.ConstraintsBox(constraints)
					result.add(Pair(itemIndex, boxedConstraints))
					itemIndex++
					target += span
				}
				return result
			}
			5 -> {
				val f1 = (capturedA) as grid.GridMeasureHelper
				val lineProvider = (capturedB) as grid.LineProvider
				val rowColumnMeasureHelper = (p1) as Int
				val intValue = (f1.spanLayoutProvider as grid.SpanLayoutProvider)
				val slotsPerLine = intValue.slotsPerLine
				// The item is measured as a one-item line starting at slot 0 with its own span,
				// using the provider's spacing.
				val span = intValue.spanOf(rowColumnMeasureHelper)
				val constraints = f1.childConstraints(0, span)
				return lineProvider.createLine(rowColumnMeasureHelper, 0, span, constraints, lineProvider.spacing)
			}
			6 -> {
				val holder = (capturedA) as SaveableStateHolderWrapper
				val lambdaParam = (capturedB)
				// Marks the key as composed; the returned DisposeAction keeps the holder and the
				// key together.
				holder.composedKeys.add(lambdaParam)
				return DisposeAction(1, holder, lambdaParam)
			}
			7 -> {
				val recorder = (capturedA) as saveable.StateRegistry
				val audioQuality = (capturedB) as saveable.StateHolder
				val results = (p1 as Map<*, *>)
				// Rebuilds the holder wrapper from the restored map of saved states.
				return SaveableStateHolderWrapper(recorder, results, audioQuality)
			}
			8 -> {
				val permissionS = (capturedA) as permissions.MultiplePermissions
				val onResult = (capturedB) as (Any?) -> Any?
				val result = (p1 as Map<String, Boolean>)
				// For each result key, the search keeps the first permission entry whose
				// permission equals the key, or leaves null if none match.
				for (s in result.keys) {
					var o: Any? = null
					val iterator = permissionS.permissionStates.iterator()
					while (true) {
						if (!iterator.hasNext()) {
							break
						}
						o = iterator.next()
						if (
							(o as permissions.PermissionEntry).permission == s
						) {
							break
						}
						o = null
					}
					val entry = (o as permissions.PermissionEntry?)
					// A null value in the result map skips the key through continue. A matched
					// entry re-reads its live status instead of trusting the reported boolean.
					if (entry != null && (result[s] ?: continue) != null) {
						val booleanResult = entry.currentStatus()
						entry.statusState.setValue(booleanResult)
					}
				}
				// The caller receives the full result map, including keys with no matching entry.
				onResult.invoke(result)
				return Unit
			}
			9 -> {
				val owner = (capturedA) as androidx.lifecycle.Lifecycle
				val observer = (capturedB) as androidx.lifecycle.u_2
				owner.addObserver(observer)
				return DisposeAction(2, owner, observer)
			}
			10 -> {
				val state: ValueState = (capturedA) as runtime.MutableValue
				val content = (capturedB) as ArrayList<*>
				val composition = (p1 as placement.Component)
				val baseView = placing.PlacementLambda(0, content)
				// isPlacing is true only while the placement lambda runs over the captured content
				// list.
				composition.isPlacing = true
				baseView.invoke(composition)
				composition.isPlacing = false
				state.getValue()
				return Unit
			}
			11 -> {
				val context = (capturedA) as BackgroundPermissionsActivity
				val permissionCgranted = (capturedB) as runtime.MutableIntValue
				// On a grant the counter is bumped, which changes the state and lets observers
				// react. On a denial the activity shows a toast, broadcasts the denial and
				// finishes.
				if (p1 as Boolean) {
					permissionCgranted.setIntValue(permissionCgranted.getIntValue() + 1)
				} else {
					StringResources.showToast(context, R.string.permission_denied_note)
					context.sendBroadcast(Intent("com.quarero.screenrecorder.service.PERMISSION_DENIED"))
					context.finish()
				}
				return Unit
			}
			12 -> {
				val context = (capturedA) as Context
				val permissionUgranted = (capturedB) as (Any?) -> Any?
				if (Settings.canDrawOverlays(context)) {
					permissionUgranted.invoke(true)
				}
				return Unit
			}
			13 -> {
				val headerInfo = (capturedA) as List<*>
				val recordingsList = (capturedB) as richtext.InlineMeasurer
				val recordingsListScope = (p1 as placement.Component)
				val recordingState = com.bumptech.glide.d_2.g(
					headerInfo,
					recordingsList.placementProvider as () -> Any?
				)
				// A null result places nothing. Each pair's offset is read lazily from its lambda,
				// and an item without a lambda is placed at offset 0.
				if (recordingState != null) {
					for (any in 0 until recordingState.size) {
						val entry = (recordingState[any]) as Pair<*, *>
						val placeable = (entry).first as placement.PlacedItem
						val header = (entry).second as (() -> Any?)?
						placement.Component.placeWithOffset(
							recordingsListScope,
							placeable,
							if (header != null) (
								header.invoke() as dimension.IntOffsetBox
							).packedValue else 0L
						)
					}
				}
				return Unit
			}
			14 -> {
				val inlineComponent = (capturedA) as textmodel.TextPair
				val sp = (capturedB) as richtext.LinkState
				val flags = sp.interactionFlags
				val it = (p1 as richtext.LinkTextHolder)

				// Merge the link's base style with the styles of its active interactions
				val link = inlineComponent.item as LinkHolder
				val textDefaults = link.styles()
				val textStyle = if (textDefaults != null) textDefaults.style else null
				var contentStyle: textmodel.StyleSpan? = null
				// Flag bits select the interaction styles: 1 is focused, 2 is hovered and 4 is
				// pressed. Each active style is merged on top of the result so far. For example,
				// flags 5 merges the base style, then the focused style, then the pressed style.
				if ((flags.getIntValue() and 1) != 0) {
					val focusedStyles = link.styles()
					if (focusedStyles != null) contentStyle = focusedStyles.focusedStyle
				}
				if (textStyle != null) contentStyle = textStyle.merge(contentStyle)

				var measurePolicy: textmodel.StyleSpan? = null
				if ((flags.getIntValue() and 2) != 0) {
					val hoveredStyles = link.styles()
					if (hoveredStyles != null) measurePolicy = hoveredStyles.hoveredStyle
				}
				if (contentStyle != null) measurePolicy = contentStyle.merge(measurePolicy)

				var pressedStyle: textmodel.StyleSpan? = null
				if ((flags.getIntValue() and 4) != 0) {
					val pressedStyles = link.styles()
					if (pressedStyles != null) pressedStyle = pressedStyles.pressedStyle
				}
				// If no base, focused or hovered style applies, the pressed style, which may be
				// null, is used alone.
				val not = if (measurePolicy != null) measurePolicy.merge(pressedStyle) else pressedStyle

				val jVar = kotlin.jvm.internal.u_2()
				val source = it.text
				val styler = uistate.RangeStyler(jVar, inlineComponent, not, 1)

				val annotated = textmodel.TextBuilder(source)
				val map = annotated.spanRanges
				// Every span range is passed through the styler, and its slot is replaced by a new
				// range built from the returned item, bounds and tag.
				for (index in 0 until map.size) {
					val add = (map[index] as textmodel.MutableRange)
					val newItem = styler.invoke(add.toRange(Int.MIN_VALUE)) as textmodel.TextPair
					map[index] = textmodel.MutableRange(
						newItem.item,
						newItem.start,
						newItem.end,
						newItem.tag
					)
				}

				it.styledText = annotated.build()
				return Unit
			}
			15 -> {
				val annotated = (capturedA) as richtext.LinkScope
				val annotatedString = (capturedB) as textmodel.TextPair
				val layerScope = (p1 as drawing.LayerScope)
				val scopeText = annotated.text
				val aObj = annotated.layoutResultState
				val value = aObj.getValue() as textmodel.LayoutResult?
				val layoutInput = if (value != null) value.input else null
				val current = if (layoutInput != null) layoutInput.text else null
				var paths: drawing.PathHolder? = null
				// The layout is used only when it was computed for the same text as the scope;
				// otherwise no clip shape is set.
				if (scopeText == current) {
					val latest = aObj.getValue() as textmodel.LayoutResult?
					if (latest != null) {
						val range = richtext.LinkScope.visibleRange(annotatedString, latest)
						if (range != null) {
							val endLine = range.end
							val startLine = range.start
							val rangePath = latest.pathForRange(startLine, endLine)
							paths = rangePath
							val endBounds = latest.boundingBox(startLine)
							val beforeEndLine = endLine - 1
							val beforeEndBounds = latest.boundingBox(beforeEndLine)
							// When the range's first and last characters share a line, x is the
							// smaller left edge of the two. When the range spans lines, x is 0, so
							// the full width from the left is kept.
							val startOffset = if (
								latest.lineForOffset(startLine) == latest.lineForOffset(beforeEndLine)
							) {
								min(beforeEndBounds.left, endBounds.left)
							} else {
								0f
							}
							val endOffset = endBounds.top
							val startBits = startOffset.toRawBits().toLong()
							// Packs (x, y) into one long and flips both sign bits, i.e. the negated offset
							val start = ((endOffset.toRawBits().toLong() and 0xffffffffL) or (startBits shl 32)) xor
								-0x7fffffff80000000L
							// The path's matrix is reused after a reset, or created on first use,
							// so repeated draws do not stack translations.
							val matrix = rangePath.matrix
							if (matrix == null) {
								rangePath.matrix = Matrix()
							} else {
								matrix.reset()
							}
							rangePath.matrix!!.setTranslate(
								Float.fromBits((start shr 32).toInt()),
								Float.fromBits((start and 0xffffffffL).toInt())
							)
							val path: Path = rangePath.path
							// The translation moves the range path so that its chosen left edge
							// and its top sit at the origin.
							path.transform(rangePath.matrix!!)
						}
					}
				}
				val targetPaths: drawing.PathHolder? = paths
				var platformPaint: richtext.LinkShape? = null
				platformPaint = if (targetPaths != null) {
					richtext.LinkShape(targetPaths)
				} else {
					null
				}
				// Shape and clip are set together and only when a path was built.
				if (platformPaint != null) {
					layerScope.setShape(platformPaint)
					layerScope.setClip(true)
				}
				return Unit
			}
			16 -> {
				val headerInfo = (capturedA) as List<*>?
				val recordingsList = (capturedB) as List<*>?
				val composition = (p1 as placement.Component)
				// Headers are placed first at their fixed packed offsets; items follow with
				// offsets read lazily from their lambdas, or 0. Either list may be null and is
				// then skipped.
				if (headerInfo != null) {
					for (any in 0 until headerInfo.size) {
						val entry = (headerInfo[any]) as Pair<*, *>
						val headerState = (entry).first as placement.PlacedItem
						val date = (entry).second as dimension.IntOffsetBox
						placement.Component.placeWithOffset(
							composition,
							headerState,
							date.packedValue
						)
					}
				}
				if (recordingsList != null) {
					for (any in 0 until recordingsList.size) {
						val entry = (recordingsList[any]) as Pair<*, *>
						val state = (entry).first as placement.PlacedItem
						val header = (entry).second as (() -> Any?)?
						placement.Component.placeWithOffset(
							composition,
							state,
							if (header != null) (
								header.invoke() as dimension.IntOffsetBox
							).packedValue else 0L
						)
					}
				}
				return Unit
			}
			17 -> {
				val starter = (capturedA) as capture.ProjectionStarter
				val context = (capturedB) as RecorderActivity
				// The activity finishes on both outcomes; only a grant starts the projection.
				if (p1 as Boolean) {
					capture.ProjectionStarter.start(starter)
				} else {
					StringResources.showToast(context, R.string.permission_denied_note)
					context.sendBroadcast(Intent("com.quarero.screenrecorder.service.PERMISSION_DENIED"))
				}
				context.finish()
				return Unit
			}
			18 -> {
				val tracker = (capturedA) as runtime.CompositionTracker
				val state = (capturedB) as collection.HashSlotTable?
				tracker.recordRead(p1)
				if (state != null) {
					state.add(p1)
				}
				return Unit
			}
			19 -> {
				val recomposer = (capturedA) as RecomposerCore
				val state = (capturedB) as Throwable?
				val cause = (p1) as Throwable?
				synchronized(recomposer.lock) {
					var disposalList = state
					if (disposalList != null) {
						if (cause != null) {
							var e: Throwable? = cause
							// A cancellation is not attached to the close cause; any other
							// exception is attached to the existing cause as suppressed. When
							// there is no existing cause, the close cause becomes null.
							if (e is CancellationException) {
								e = null
							}
							if (e != null) {
								errors.ErrorUtils.addSuppressed(disposalList, e)
							}
						}
					} else {
						disposalList = null
					}
					recomposer.closeCause = disposalList
					val stateFlow: StateCell = recomposer.stateFlow
					val shutDown = runtime.RunState.ShutDown
					// The run state moves to ShutDown inside the lock, after the close cause is
					// set.
					stateFlow.updateState(null, shutDown)
				}
				return Unit
			}
			20 -> {
				val cons = (capturedA) as navigation.Destination
				val title = ((capturedB) as navigation.NavHostState).controller
				val ce = (p1 as navigation.OptionsBuilder)
				val repetitiveIterator = ce.anim
				// Enter and exit animations are cleared for every navigation through these
				// options.
				repetitiveIterator.enter = 0
				repetitiveIterator.exit = 0
				if (cons is navigation.Graph) {
					val iterator = common.AppHelpers.hierarchy(cons).iterator()

					// Pop up to the start destination unless the current destination's parent is part of this graph
					while (true) {
						if (!iterator.hasNext()) {
							val lastElement = sequences.SequenceHelpers.generate(
								textmodel.SelectorLambda(29),
								title.graph()
							)
							val elements = lastElement.iterator()
							// An empty sequence throws. Otherwise the whole sequence is walked to
							// reach its last destination, and the pop includes that destination.
							if (!elements.hasNext()) throw NoSuchElementException("Sequence is empty.")
							var lastItem = elements.next()
							while (elements.hasNext()) {
								lastItem = elements.next()
							}
							ce.popUpToId =
								(lastItem as navigation.Destination).info.id
							ce.inclusive = true
							break
						}
						val firstVar = (iterator.next() as navigation.Destination)
						val okTitle = title.currentDestination()
						// A match stops the loop before popUpTo is set, so the options keep
						// whatever pop settings they already had.
						if (firstVar == (if (okTitle != null) okTitle.parent else null)) {
							break
						}
					}
				}
				return Unit
			}
			21 -> {
				val dataStore = (capturedA) as ValueState
				val preferences = (capturedB) as navhost.BackStackHolder
				// Only pairs the two captures in a DisposeAction; nothing is registered here.
				return DisposeAction(
					7,
					dataStore,
					preferences
				)
			}
			22 -> {
				val title = (capturedA) as navigation.NavHostState
				val owner = (capturedB) as androidx.lifecycle.LifecycleOwner
				val controller = title.controller
				val observer = controller.lifecycleObserver
				// When the owner changes, the shared observer is first removed from the previous
				// owner's lifecycle, so it stays attached to one lifecycle at a time. If the owner
				// is the same, nothing changes.
				if (owner != controller.lifecycleOwner) {
					val previousOwner = controller.lifecycleOwner
					if (previousOwner != null) {
						val previousLifecycle = previousOwner.lifecycle
						previousLifecycle?.removeObserver(observer)
					}
					controller.lifecycleOwner = owner
					owner.lifecycle.addObserver(observer)
				}
				return navhost.EmptyDisposable()
			}
			23 -> {
				val effect = (capturedA) as runtime.MutableValue
				val state = (capturedB) as runtime.MutableValue
				val request = (p1 as com.bumptech.glide.RequestBuilder<Any?>)
				// Returns the builder from listener, so the load listener that writes both states
				// is part of the request chain.
				return request.listener(
					images.LoadListener(
						effect,
						state
					)
				)
			}
			24 -> {
				val webViewClient = (capturedA) as help.HelpWebClient
				val webViewContent = (capturedB) as runtime.MutableValue
				val context = (p1) as Context
				val webView = WebView(context)
				webView.settings.javaScriptEnabled = true
				webView.webViewClient = webViewClient
				val viewContext = webView.context
				// Page scripts can call the bridge under the name "Android" because JavaScript is
				// enabled just above.
				webView.addJavascriptInterface(help.HelpJsBridge(viewContext), "Android")

				webView.loadUrl("https://support.example/screenrecorder-help")

				// Dark handling follows the night bit of the current uiMode.
				val isDark = (webView.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

				// On API 33 and above, algorithmic darkening is allowed only in night mode. On
				// older releases force dark is applied through the framework when it supports it,
				// or through the compat adapter. An unsupported WebView throws in either path.
				if (platform.SdkCheck.isAtLeast(33) && I0_2.q("ALGORITHMIC_DARKENING")) {
					val settings: WebSettings = webView.settings
					if (!webfeatures.FeatureSupport.algorithmicDarkening.isWebViewSupported()) {
						throw webfeatures.FeatureSupport.unsupportedError()
					}
					val forceAlgorithmicDarkening = webcompat.SettingsAdapter.of(settings)
					forceAlgorithmicDarkening.setAlgorithmicDarkeningAllowed(isDark)
				} else if (I0_2.q("FORCE_DARK")) {
					val settings: WebSettings = webView.settings
					val forceDark = webfeatures.FeatureSupport.forceDark
					if (forceDark.isFrameworkSupported()) {
						viewsupport.WebSettingsApi.applyForceDark(settings)
					} else {
						if (!forceDark.isWebViewSupported()) {
							throw webfeatures.FeatureSupport.unsupportedError()
						}
						webcompat.SettingsAdapter.of(settings).applyForceDark()
					}
				}

				// The same WebView is stored in the state and returned as the view.
				webViewContent.setValue(webView)
				return webView
			}
			25 -> {
				val permissionViewModel = (capturedA) as app.home.HomeViewModel
				val context = (capturedB) as Context
				if (p1 as Boolean) {
					common.AppHelpers.logInfo("HomeViewModel", "permissionGranted()")
					// A grant starts recording only if a start was pending. A denial clears the
					// pending flag and sends the idle event.
					if (permissionViewModel.pendingStart) {
						permissionViewModel.startRecording()
					}
				} else {
					StringResources.showToast(context, R.string.permission_denied_note)
					common.AppHelpers.logWarn("HomeViewModel", "permissionDenied()")
					permissionViewModel.pendingStart = false
					permissionViewModel.onEvent(uistate.IdleEvent.instance)
				}
				return Unit
			}
			26 -> {
				val intentLauncher = (capturedA) as launcher.ResultLauncher
				val context = (capturedB) as Context
				val recordingId = (p1) as Long
				val intent = Intent(context, PlayerActivity::class.java)
				// The player activity gets the id under the "recordingId" extra, launched through
				// the result launcher so a result can come back.
				intent.putExtra("recordingId", recordingId)
				intentLauncher.launch(intent)
				return Unit
			}
			27 -> {
				val updateContent = (capturedA) as (Any?) -> Any?
				val capturedState = (capturedB) as runtime.MutableValue
				val playerState = p1 as home.HomeAction
				// The flag is cleared before the action is forwarded.
				capturedState.setValue(false)
				updateContent.invoke(playerState)
				return Unit
			}
			28 -> {
				val registry = (capturedA) as gestures.ItemRegistry
				val state = (capturedB) as gestures.RegisteredItem
				// The item joins the registry and the attached flag is set before the
				// DisposeAction for this pair is returned.
				registry.items.add(state)
				registry.attached.setValue(true)
				return DisposeAction(
					9,
					registry,
					state
				)
			}
			else -> {
				val state = (capturedA) as launching.TaskScope
				val layoutDirection = (capturedB) as StreamController

				val scope = launching.StartMode.DEFAULT

				// Launches the scroll task on the captured scope and returns a fixed disposal
				// lambda.
				launching.Builders.launchDefault(
					state,
					null,
					scrolling.ScrollTask(
						layoutDirection,
						null
					),
					1
				)

				return effects.DisposeLambda(
					1
				)
			}
		}
	}

	/**
	 * Shorthand for case 14, with the text pair and link state as the two captures.
	 */
	constructor(
		activity: richtext.LinkScope,
		fontVariation: textmodel.TextPair,
		allowMatches: richtext.LinkState
	) : this(14, fontVariation, allowMatches)
}
