// Stand-in for the system's quick-settings panel around a tile (TileService), whose Robolectric
// shadow lacks the PendingIntent start of API 34 and the listening requests: a Robolectric shadow,
// compiled with the tests only and switched on in src/test/resources/robolectric.properties. Like
// the panel, it collapses and sends a tile's PendingIntent, and it notes the tiles that asked to be
// refreshed, which the panel would then bind and let listen.
package devicestubs

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.service.quicksettings.TileService
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTileService

@Implements(TileService::class)
class ShadowQuickSettings : ShadowTileService() {
    @Implementation(minSdk = 34)
    fun startActivityAndCollapse(pendingIntent: PendingIntent) {
        pendingIntent.send()
    }

    companion object {
        /** The tiles whose refresh was requested, oldest first (Robolectric keeps them across tests). */
        @JvmStatic
        val listeningRequests = mutableListOf<ComponentName>()

        @JvmStatic
        @Implementation
        fun requestListeningState(context: Context, component: ComponentName) {
            listeningRequests += component
        }
    }
}
