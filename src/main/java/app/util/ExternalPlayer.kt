package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Offers the video at [uri] to the other apps that play videos, with read access to it. */
fun Context.openInExternalPlayer(uri: Uri) {
    val intent = Intent(Intent.ACTION_VIEW)
        .setDataAndType(uri, "video/*")
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivity(Intent.createChooser(intent, null))
}
