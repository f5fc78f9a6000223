/*
 * Acts as one two-argument function whose behaviour is fixed by kind at construction. Kinds 0 and
 * 1 take a composer and an int of change bits, draw an icon through x0_2.b and return c8.z_2.a.
 * Kinds 2 to 9 take a scope and build or hand back app objects, pulling their dependencies from
 * scope.a by class. All other kinds read a PreferenceFactory from the scope and return a stored
 * preference item with a fixed key and default, so the scope must already hold a PreferenceFactory
 * when those kinds run.
 */
package app.player.ui

import B8.B_2
import B8.E_2
import B8.O
import T.x0_2
import W.t_2
import android.app.Application
import androidx.datastore.preferences.protobuf.I0_2
import billing.BillingRepository
import device.DeviceInfo
import p0.K_2
import prefs.PreferenceFactory
import prefs.PreferenceItem
import recordings.RecordingManager
import recordings.RecordingRepository
import recordings.RecordingsViewModel
import sorting.SortingRuleConverter
import storage.MediaFileStore
import v0.G_2

// Icon content and dependency definitions, selected by kind.
class ModuleDefinitions(
    val kind: Int,
) : p8.e_2 {

	override fun invoke(o0: Any?, o1: Any?): Any {
		when (kind) {
			0 -> {
				val composer = o0 as t_2
				val changed = o1 as Int
				// The second argument is false only when the two low bits of changed equal 2; for
				// example changed = 2 gives false, while 0, 1 or 3 give true.
				if (composer.N(
						changed and 1,
						changed and 3 != 2
					)
				) {
					// Builds the rounded "open in new" icon once and caches it.
					var icon = d9.d_2.b
					// The icon lives in the static field d9.d_2.b, so only the first pass through
					// this branch records the path; later passes reuse the stored object.
					if (icon == null) {
						val builder = v0.e_2("Rounded.OpenInNew", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
						val defaultFillType = G_2.a
						val fill = K_2(p0.p_2.b)
						val path = V3.c_2(1)
						path.l(18.0f, 19.0f)
						path.h(6.0f)
						path.f(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
						path.o(6.0f)
						path.f(0.0f, -0.55f, 0.45f, -1.0f, 1.0f, -1.0f)
						path.i(5.0f)
						path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
						path.n(-0.45f, -1.0f, -1.0f, -1.0f)
						path.h(5.0f)
						path.f(-1.11f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
						path.p(14.0f)
						path.f(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
						path.i(14.0f)
						path.f(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
						path.p(-6.0f)
						path.f(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
						path.n(-1.0f, 0.45f, -1.0f, 1.0f)
						path.p(5.0f)
						path.f(0.0f, 0.55f, -0.45f, 1.0f, -1.0f, 1.0f)
						path.d()
						path.l(14.0f, 4.0f)
						path.f(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
						path.i(2.59f)
						path.k(-9.13f, 9.13f)
						path.f(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
						path.f(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
						path.j(19.0f, 6.41f)
						path.o(9.0f)
						path.f(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
						path.n(1.0f, -0.45f, 1.0f, -1.0f)
						path.o(4.0f)
						path.f(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
						path.i(-5.0f)
						path.f(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
						path.d()
						// Both subpaths, each ended by path.d(), are recorded before path.a is
						// handed over with the fill, so the stored icon holds the whole outline.
						v0.e_2.a(builder, path.a, fill)
						icon = builder.b()
						d9.d_2.b = icon
					}
					x0_2.b(
						icon,
						null,
						null,
						0L,
						composer,
						48,
						12
					)
				} else {
					// Taken when composer.N returns false; nothing is drawn, and both branches
					// return the same c8.z_2.a.
					composer.Q()
				}
				return c8.z_2.a
			}

			1 -> {
				val composer = o0 as t_2
				val changed = o1 as Int
				if (composer.N(
						changed and 1,
						changed and 3 != 2
					)
				) {
					// Unlike kind 0, the icon comes from d4.a_2.v() on every pass rather than from
					// a field cached here.
					val icon = d4.a_2.v()
					x0_2.b(
						icon,
						null,
						null,
						0L,
						composer,
						48,
						12
					)
				} else {
					composer.Q()
				}
				return c8.z_2.a
			}

			2 -> {
				val scope = o0 as F9.a_2
				val it = o1 as B9.a_2
				return RecordingRepository(h7.a_2.e(scope))
			}

			3 -> {
				val scope = o0 as F9.a_2
				val it = o1 as B9.a_2
				// Resolves four dependencies from the scope besides h7.a_2.e(scope), and only the
				// PreferenceItem lookup passes a qualifier, C9.b_2("paid_user"); kind 15 is the
				// case that builds a boolean item under that same key.
				return RecordingManager(
					h7.a_2.e(scope),
					scope.a(null, null, B_2::class) as B_2,
					scope.a(null, null, BillingRepository::class) as BillingRepository,
					scope.a(null, C9.b_2("paid_user"), PreferenceItem::class) as PreferenceItem,
					scope.a(null, null, RecordingRepository::class) as RecordingRepository,
				)
			}

			4 -> {
				val scope = o0 as F9.a_2
				val it = o1 as B9.a_2
				return RecordingsViewModel(
					scope.a(null, null, Application::class) as Application,
					scope.a(null, null, RecordingRepository::class) as RecordingRepository,
				)
			}

			5 -> {
				val scope = o0 as F9.a_2
				val it = o1 as B9.a_2
				// Combines E_2.e() with O.a through I0_2.v and wraps the result with E_2.b.
				return E_2.b(
					I0_2.v(
						E_2.e(),
						O.a,
					)
				)
			}

			6 -> {
				val scope = o0 as F9.a_2
				val it = o1 as B9.a_2
				// Reading O.a makes sure O is initialized first.
				val baseDispatcher = O.a
				// Hands back the existing G8.n_2.a rather than constructing anything, unlike kinds
				// 2 to 5.
				return G8.n_2.a
			}

			7 -> {
				val scope = o0 as F9.a_2
				val it = o1 as B9.a_2
				// Reading O.a makes sure O is initialized first.
				val baseDispatcher = O.a
				// Same pattern as kind 6, but hands back I8.d_2.b.
				return I8.d_2.b
			}

			8 -> {
				val scope = o0 as F9.a_2
				val it = o1 as B9.a_2
				return DeviceInfo(scope.a(null, null, Application::class) as Application)
			}

			9 -> {
				val scope = o0 as F9.a_2
				val it = o1 as B9.a_2
				return MediaFileStore(h7.a_2.e(scope))
			}

			10 -> {
				val scope = o0 as F9.a_2
				// Boolean items take the key first and the default second; every boolean item in
				// this function defaults to false.
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).booleanItem(
					"consume_purchase",
					false
				)
			}

			11 -> {
				val scope = o0 as F9.a_2
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).booleanItem(
					"storage_denied",
					false
				)
			}

			12 -> {
				val scope = o0 as F9.a_2
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).booleanItem(
					"audio_denied",
					false
				)
			}

			13 -> {
				val scope = o0 as F9.a_2
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).booleanItem(
					"dynamic_theme",
					false
				)
			}

			14 -> {
				val scope = o0 as F9.a_2
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).booleanItem(
					"notification_denied",
					false
				)
			}

			15 -> {
				val scope = o0 as F9.a_2
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).booleanItem(
					"paid_user",
					false
				)
			}

			16 -> {
				val scope = o0 as F9.a_2
				// Int items take the default first and the key second, the reverse of booleanItem.
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).intItem(
					0,
					"app_run_count"
				)
			}

			17 -> {
				val scope = o0 as F9.a_2
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).intItem(
					0,
					"recordings_saved_count"
				)
			}

			18 -> {
				val scope = o0 as F9.a_2
				// Long items take only the key; any default comes from PreferenceFactory.longItem
				// itself.
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).longItem(
					"last_upgrade_dialog_time",
				)
			}

			19 -> {
				val scope = o0 as F9.a_2
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).longItem(
					"last_review_dialog_time",
				)
			}

			20 -> {
				val scope = o0 as F9.a_2
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).longItem(
					"last_prompt_time",
				)
			}

			21 -> {
				val scope = o0 as F9.a_2
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).booleanItem(
					"has_user_reviewed",
					false
				)
			}

			22 -> {
				val scope = o0 as F9.a_2
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).intItem(
					0,
					"theme_preference"
				)
			}

			23 -> {
				val scope = o0 as F9.a_2
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).booleanItem(
					"grid_view",
					false
				)
			}

			24 -> {
				val scope = o0 as F9.a_2
				val pref = scope.a(
					null,
					null,
					PreferenceFactory::class
				) as PreferenceFactory
				// The sorting rule is the one item built without a factory helper: it reuses the
				// factory's dataStore and scope, stores under "sorting_rule" with
				// "date_descending" as the default, and converts values through
				// SortingRuleConverter.DEFAULT.
				return PreferenceItem(
					pref.dataStore,
					"sorting_rule",
					"date_descending",
					pref.scope,
					SortingRuleConverter.DEFAULT,
				)
			}

			25 -> {
				val scope = o0 as F9.a_2
				// Besides the audio bitrate, this is the only int item with a nonzero default: 30.
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).intItem(
					30,
					"fps_preference"
				)
			}

			26 -> {
				val scope = o0 as F9.a_2
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).intItem(
					0,
					"resolution_preference"
				)
			}

			27 -> {
				val scope = o0 as F9.a_2
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).intItem(
					0,
					"video_bitrate"
				)
			}

			28 -> {
				val scope = o0 as F9.a_2
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).intItem(
					0,
					"max_supported_video_bitrate"
				)
			}

			else -> {
				// Reached for every kind not matched above, including 29 and any negative value,
				// so an out-of-range kind yields the audio bitrate item with default 128000.
				val scope = o0 as F9.a_2
				return (scope.a(null, null, PreferenceFactory::class) as PreferenceFactory).intItem(
					128000,
					"audio_bitrate"
				)
			}
		}
	}
}
