/*
 * Launches MainActivity through createAndroidComposeRule and checks its top bar: the title shows
 * at start, and the second button-role node opens the options menu with its five items.
 */
package com.quarero.screenrecorder

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.quarero.screenrecorder.ui.main.MainActivity
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun stopApp() = stopKoin()

    // The top bar's two buttons, without a selection: sort, then more options.
    private val topBarButtons = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)

    @Test
    fun startShowsTheTopBarTitle() {
        rule.onNodeWithText("Screen Recorder").assertExists()
    }

    @Test
    fun optionsMenuShowsItsItems() {
        // Index 1 depends on the order of the button-role nodes, with sort first and more options
        // second; any added button before them shifts it.
        rule.onAllNodes(topBarButtons)[1].performClick()
        // Remove ads is offered while the user has not paid.
        listOf("Refresh", "Display in grid", "Settings", "Remove ads", "Help & feedback").forEach {
            rule.onNodeWithText(it).assertExists()
        }
    }
}
