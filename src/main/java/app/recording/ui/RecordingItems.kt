/*
 * Renders one recording as a bordered card with a thumbnail above a block of text. RecordingCard
 * fixes the sizes and click handling, then hands the recording to RecordingDetails.
 * RecordingDetails builds the display strings and emits RecordingThumbnail and RecordingTexts one
 * after the other. The thumbnail keeps its own loading and error flags from the image loader's
 * callbacks, and puts an overlay on the image while it loads or after it fails.
 */
package app.recording.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayCircleOutline
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.recording.Recording
import app.util.formatDuration
import app.util.formatFileSize
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.min

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RecordingCard(
    borderColor: Color,
    cardColor: Color,
    cornerRadius: Dp,
    showDate: Boolean,
    isItemSelected: Boolean,
    modifier: Modifier,
    recording: Recording,
    onLongClick: (Recording) -> Unit,
    onClick: (Recording) -> Unit
) {
    // One shape is shared by the clip, the card and its border, so the touch ripple and the
    // outline follow the same rounded corners.
    val shape = RoundedCornerShape(cornerRadius)
    Card(
        modifier = modifier
            .clip(shape)
            .combinedClickable(
                onLongClick = { onLongClick(recording) },
                onClick = { onClick(recording) }
            )
            .semantics { selected = isItemSelected },
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = cardColor),
        border = BorderStroke(1.dp, borderColor)
    ) {
        // Card content is a Column scope, so the thumbnail and text block that RecordingDetails
        // emits stack vertically here.
        RecordingDetails(
            recording = recording,
            thumbnailWidth = 56.dp,
            thumbnailHeight = 70.dp,
            textPadding = 8.dp,
            nameFontSize = 14.sp,
            showDate = showDate,
            isItemSelected = isItemSelected
        )
    }
}

@Composable
fun RecordingDetails(
    recording: Recording,
    thumbnailWidth: Dp,
    thumbnailHeight: Dp,
    textPadding: Dp,
    nameFontSize: TextUnit,
    showDate: Boolean,
    isItemSelected: Boolean,
    showResolution: Boolean = false
) {
    // Emitted straight into the caller's layout with no wrapping container, so the caller's scope
    // arranges it next to the texts.
    RecordingThumbnail(recording, thumbnailWidth, thumbnailHeight, isItemSelected, showResolution)
    val subtitle = if (showDate) {
        val creation = recording.dateAdded
        // A zero or negative timestamp shows the word Invalid instead of a date near the epoch.
        // Other values are read as epoch milliseconds and shown as day, short month name and
        // four-digit year in the device locale.
        val date = if (creation <= 0L) "Invalid" else SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).format(creation)
        " • $date"
    } else {
        ""
    }
    // Details reads as the formatted size, then, if dates are shown, a bullet and the date.
    RecordingTexts(
        name = recording.name,
        details = formatFileSize(recording.size, false) + subtitle,
        length = formatDuration(recording.durationMillis),
        nameFontSize = nameFontSize,
        modifier = Modifier.padding(textPadding)
    )
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RecordingTexts(name: String, details: String, length: String, nameFontSize: TextUnit, modifier: Modifier) {
    Column(modifier = modifier) {
        // The marquee scrolls names too long for one line rather than cutting them off.
        Text(
            text = name,
            modifier = Modifier.basicMarquee(),
            fontSize = nameFontSize,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(modifier = Modifier.height(8.dp))
        // SpaceBetween pins the details to the left edge and the duration to the right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = details,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                fontSize = 13.sp,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                text = length,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                fontSize = 13.sp,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

@Composable
fun RecordingThumbnail(recording: Recording, thumbnailWidth: Dp, thumbnailHeight: Dp, isItemSelected: Boolean, showResolution: Boolean) {
    // The flags persist across recompositions and change only through the image loader's state
    // callback.
    var isError by remember {
        mutableStateOf(false)
    }
    var isLoading by remember { mutableStateOf(true)
    }
    // The black background shows around the image when a selected item scales it down.
    Box(modifier = Modifier.background(Color.Black)) {
        val thumbnail = recording.uri
        AsyncImage(
            model = thumbnail,
            contentDescription = "Thumbnail",
            // Selected items show a slightly shrunken thumbnail
            modifier = Modifier
                .width(thumbnailWidth)
                .height(thumbnailHeight)
                .scale(if (isItemSelected) 0.8f else 1.0f),
            contentScale = ContentScale.Crop,
            onState = { state ->
                isLoading = state is AsyncImagePainter.State.Loading
                isError = state is AsyncImagePainter.State.Error
            }
        )
        // The play icon sits centred over the image until loading finishes.
        if (isLoading) {
            Icon(
                imageVector = Icons.Rounded.PlayCircleOutline,
                contentDescription = "ImageLoading",
                modifier = Modifier.size(48.dp).align(Alignment.Center),
                tint = Color.White
            )
        }
        // A failed load shows a centred warning symbol in place of the image.
        if (isError) {
            Text(
                text = "\u26A0\uFE0F",
                modifier = Modifier.align(Alignment.Center),
                fontSize = 30.sp,
                textAlign = TextAlign.Center
            )
        }
        // The label uses the shorter side, so 1920 by 1080 gives "1080P". With no alignment it
        // sits in the box's top-start corner. The padding before the background insets the label
        // from the edge, and the padding after it spaces the text inside it.
        if (showResolution) {
            val size = min(recording.width, recording.height).toString() + "P"
            Text(
                text = size,
                modifier = Modifier
                    .padding(5.dp)
                    .background(Color.Black.copy(alpha = 0.6f), MaterialTheme.shapes.large)
                    .padding(5.dp),
                color = Color.White,
                fontSize = 10.sp
            )
        }
    }
}
