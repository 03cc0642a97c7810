package com.example.wherearethey.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.example.wherearethey.data.repository.NoticeRepository

import com.example.wherearethey.data.local.UserPreferences

// SKELETON (issue 9)
@Composable
fun LoginScreen(viewModel: LoginViewModel, onRegisterClick: () -> Unit, onLoginSuccess: () -> Unit) {}

internal suspend fun loginAndNavigate(userPreferences: UserPreferences, navController: NavHostController) {}

@Composable
internal fun registerContent(navController: NavHostController, userPreferences: UserPreferences) {}

@Composable
internal fun opsChatContent(navController: NavHostController, userPreferences: UserPreferences) {}

@Composable
fun RegisterScreenCctvButtonContent(lat: androidx.compose.runtime.MutableState<Double?>, lng: androidx.compose.runtime.MutableState<Double?>) {}

@Composable
fun SkillChip(isChecked: Boolean, label: String, selectedSkills: MutableList<String>) {}
