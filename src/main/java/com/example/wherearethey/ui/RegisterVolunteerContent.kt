package com.example.wherearethey.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

/** Registration tab: forwards the entered data to the view model. */
@Composable
internal fun AnimatedVisibilityScope.RegisterVolunteerContent(
    viewModel: VolunteerViewModel
) {
    // The four fields go to registerVolunteer in the same order the tab supplies them, with no
    // checks at this layer.
    RegisterVolunteerTab(
        onRegister = { name, phone, city, skills ->
            viewModel.registerVolunteer(name, phone, city, skills)
        }
    )
}
