// Stand-in for play-services-oss-licenses' OssLicensesMenuActivity (the library is not served):
// a plain activity that lists the libraries whose licences the build recorded in the raw resource
// third_party_license_metadata (one "offset:length name" line each), or a title and an empty list
// where there is none.
package com.google.android.gms.oss.licenses

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

class OssLicensesMenuActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Open source licenses"
        val metadata = resources.getIdentifier("third_party_license_metadata", "raw", packageName)
        val names = if (metadata == 0) emptyList() else resources.openRawResource(metadata).bufferedReader().useLines { lines ->
            lines.mapNotNull { it.substringAfter(' ', "").ifBlank { null } }.toList()
        }
        setContentView(ListView(this).apply { adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, names) })
    }
}
