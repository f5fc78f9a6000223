package com.quarero.screenrecorder

import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import com.quarero.screenrecorder.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
    private fun topBarButton(index: Int) = rule.onAllNodes(topBarButtons)[index]

    private fun SemanticsNodeInteraction.textColor() = fetchSemanticsNode().let { node ->
        val results = mutableListOf<TextLayoutResult>()
        node.config[SemanticsActions.GetTextLayoutResult].action!!(results)
        results.single().layoutInput.style.color
    }

    @Test
    fun startShowsTheTopBarTitle() {
        rule.onNodeWithText("Screen Recorder").assertExists()
    }

    @Test
    fun sortMenuChangesTheCheckedOrder() {
        val primary = lightColorScheme().primary
        topBarButton(0).performClick()
        assertEquals(primary, rule.onNodeWithText("Date").textColor())
        assertNotEquals(primary, rule.onNodeWithText("Duration").textColor())
        rule.onNodeWithText("Duration").performClick()
        rule.onNodeWithText("Date").assertDoesNotExist()

        topBarButton(0).performClick()
        assertEquals(primary, rule.onNodeWithText("Duration").textColor())
        assertNotEquals(primary, rule.onNodeWithText("Date").textColor())
    }

    @Test
    fun optionsMenuShowsItsItems() {
        topBarButton(1).performClick()
        // Remove ads is offered while the user has not paid.
        listOf("Refresh", "Display in grid", "Settings", "Remove ads", "Help & feedback").forEach {
            rule.onNodeWithText(it).assertExists()
        }
    }
}
