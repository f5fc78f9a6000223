/*
 * Declares DisplayProviderImpl as a DisplayProvider with no members of its own.
 */
package app.display

import app.recording.DisplayProvider

class DisplayProviderImpl : DisplayProvider
