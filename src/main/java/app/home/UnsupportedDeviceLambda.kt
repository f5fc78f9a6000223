/*
 * Serves two roles, chosen by mode. As a composable, mode 0 draws a padded column with a title, an
 * explanation string and a full-width button that calls exitUnsupportedDevice with the stored
 * context. Any other mode hosts that column in a rounded Surface by invoking a mode 0 instance. As
 * a Koin definition function taking a scope and parameters, it returns the stored context, cast to
 * Application when mode is 2.
 */
package app.home

import android.app.Application
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.system.exitUnsupportedDevice
import com.quarero.screenrecorder.R
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Unsupported-device screen content (`mode = 0`: the text and button, `mode = 1`: the [Surface] host)
 * and the Koin `single` definitions that hand out the context (`mode = 2`: as [Application]).
 */
internal class UnsupportedDeviceLambda(
    private val context: Context,
    private val mode: Int,
) : (Scope, ParametersHolder) -> Any {
    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> {
                Column(
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Text(
                        text = "Unsupported device",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = stringResource(R.string.device_lacks_mediaprojection),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Button(
                        onClick = { exitUnsupportedDevice(context) },
                        modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                        content = unsupportedDeviceButtonContent,
                    )
                }
            }
            else -> {
                Surface(shape = MaterialTheme.shapes.extraLarge) {
                    // Mode 0 makes this nested call draw the column instead of another Surface.
                    UnsupportedDeviceLambda(context, 0)()
                }
            }
        }
    }

    /**
     * Neither the scope nor the parameters are read, so every resolution returns the same stored
     * context object.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): Any =
        when (mode) {
            // The cast throws ClassCastException when the stored context is not an Application,
            // for example when it is an Activity.
            2 -> context as Application
            else -> context
        }
}
