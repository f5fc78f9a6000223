package app.util

import java.util.Locale

/** A byte count for people: "0 B", "1.5 MB"; [si] counts in 1000s (kB), otherwise in 1024s (KiB). */
fun formatFileSize(bytes: Long, si: Boolean): String {
    val unit = if (si) 1000 else 1024
    if (bytes < unit) return "$bytes B"
    var value = bytes.toDouble()
    var prefix = -1
    while (value >= unit && prefix < 5) {
        value /= unit
        prefix++
    }
    val name = (if (si) "kMGTPE" else "KMGTPE")[prefix] + if (si) "B" else "iB"
    return String.format(Locale.getDefault(), "%.1f %s", value, name)
}

/** A duration in milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
fun formatDuration(millis: Long): String {
    val seconds = millis / 1000
    val hours = seconds / 3600
    return if (hours > 0) {
        String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
    } else {
        String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }
}
