package app.home

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

/**
 * Functional composable for icon animation content.
 *
 * @param resId The resource ID of the animation icon to display
 * @param contentDescriptionRes The string resource ID used as the icon's content description
 */
@Composable
fun AnimatedIconContent(resId: Int, contentDescriptionRes: Int) =
    Icon(painter = painterResource(id = resId), contentDescription = stringResource(id = contentDescriptionRes))
