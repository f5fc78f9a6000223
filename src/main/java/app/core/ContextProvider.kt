package app.core

import android.content.Context

/** The application's context, for what opens screens from outside an activity (new task). */
class ContextProvider(val context: Context)
