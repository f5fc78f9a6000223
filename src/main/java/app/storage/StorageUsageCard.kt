/*
 * Draws a card that summarizes storage use: a ring indicator with the rounded percentage inside
 * it, a title and description beside the ring, and an optional button that opens storage
 * management. Every value comes from the StorageInfo and strings passed in, and the card keeps no
 * state of its own.
 */
package app.storage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

/**
 * usage.usedPercentage is treated as a value on a 0–100 scale. For example, 37.6 is shown as "38%"
 * and fills the ring to a progress of 0.376.
 */
@Composable
fun StorageUsageCard(
    modifier: Modifier,
    title: String,
    description: String,
    showManageButton: Boolean,
    usage: StorageInfo,
) {
    // The context is captured here so the manage button can use manageInternalStorage on it as a
    // method reference.
    val context = LocalContext.current
    // The primary color is read once and reused in three places: the ring, the ring's track at 40%
    // alpha, and the manage button's text.
    val progressColor = MaterialTheme.colorScheme.primary
    val buttonColor = MaterialTheme.colorScheme.primaryContainer
    Card(modifier) {
        Row(
            Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        )
        {

            //circular progress and title
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            )
            {
                // The 64dp box leaves a margin around the 56dp ring. The percentage text is
                // declared before the indicator, so the ring is drawn over it, and both are
                // centered so the text sits inside the ring.
                Box(Modifier.size(64.dp), contentAlignment = Alignment.Center)
                {
                    //percentage text centered in the progress ring
                    Text(
                        "${usage.usedPercentage.roundToInt()}%",
                        Modifier.align(Alignment.Center),
                        fontSize = 13.sp,
                    )

                    //progress arc
                    CircularProgressIndicator(
                        progress = (usage.usedPercentage).toFloat() / 100f,
                        modifier = Modifier
                            .size(56.dp)
                            .align(Alignment.Center),
                        color = progressColor,
                        strokeWidth = 6.dp,
                        trackColor = progressColor.copy(alpha = 0.4f),
                        strokeCap = StrokeCap.Round,
                    )
                }

                //descriptive text
                Column(
                    Modifier.padding(bottom = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                )
                {
                    Text(
                        title,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(description)
                }
            }

            // StorageConfirmContent passes false here, because it supplies its own action buttons.
            if (showManageButton)
                // The button is filled with primaryContainer and uses the primary color for its
                // text, matching the progress ring.
                TextButton(
                    onClick = context::manageInternalStorage,
                    modifier = Modifier.padding(8.dp),
                    colors = ButtonDefaults.textButtonColors(containerColor = buttonColor, contentColor = progressColor)
                ) {
                    Text(
                        text = StringResources.manageStorage(),
                    )
                }
        }
    }
}
