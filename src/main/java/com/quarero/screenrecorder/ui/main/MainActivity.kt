package com.quarero.screenrecorder.ui.main

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import app.home.HomeTopBar
import app.home.Sorting
import app.theme.AppTheme
import com.quarero.screenrecorder.R

class MainActivity : ComponentActivity() {
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(darkTheme = isSystemInDarkTheme(), dynamicColor = false) {
                var sorting by rememberSaveable { mutableStateOf(Sorting.NewestFirst) }
                var displayInGrid by rememberSaveable { mutableStateOf(false) }
                HomeTopBar(
                    title = stringResource(R.string.app_name),
                    scrollBehavior = null,
                    displayInGrid = displayInGrid,
                    showRemoveAds = false,
                    sorting = sorting,
                    onSortBy = { sorting = it },
                    onDisplayInGridClick = { displayInGrid = !displayInGrid },
                    onRefreshClick = {},
                    onSettingsClick = {},
                    onRemoveAdsClick = {},
                    onHelpAndFeedbackClick = {},
                    onShareClick = {},
                    onDeleteClick = {},
                    onSelectAllClick = {},
                    onDeselectAllClick = {},
                    selectedCount = 0
                )
            }
        }
    }
}
