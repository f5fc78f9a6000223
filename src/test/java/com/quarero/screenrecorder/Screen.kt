/*
 * Collects what a person sees of an activity. texts walks the views from the decor view down, and
 * for each Compose root it walks the unmerged semantics tree, adding every Text value in tree
 * order. png draws a view into an ARGB_8888 bitmap and writes it as a PNG.
 */
package com.quarero.screenrecorder

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File

/** What a person sees of an activity's window: its texts, and a PNG of it. */
object Screen {
    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.children.forEach(::walk)
        }
        fun find(view: View) {
            // The unmerged tree keeps each node's own texts instead of combining children into
            // their parent's.
            if (view is RootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
        }
        find(activity.window.decorView)
        return out
    }

    fun png(activity: Activity, file: File): File = png(activity.window.decorView, file)

    /** A window of its own, such as a dialog's. */
    fun png(view: View, file: File): File {
        // createBitmap throws when the width or height is 0, which happens before the view is laid
        // out.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The parent folders are made first, so a path like target/start.png works from a clean
        // checkout.
        file.absoluteFile.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absoluteFile
    }
}
