/*
 * Holds the login form plus the composable content for registration and the operations chat, each
 * wired to a NavHostController and a shared UserPreferences. LoginScreen collects LoginViewModel
 * state, calls login with the typed credentials, and hands control to onLoginSuccess once the
 * state becomes Success. loginAndNavigate separately waits for the stored logged-in flag and then
 * picks the next destination. registerContent and opsChatContent build their view models through
 * small factories that inject UserPreferences, then turn screen callbacks into navigation. The
 * chat content also copies picked files into the cache so its view model can send them, and
 * SkillChip edits a caller-owned list of selected skills.
 */
package com.example.wherearethey.ui

import android.webkit.MimeTypeMap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.ui.theme.*
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Shows the login form. The typed identifier and password live only in this composable's
 * remembered state and reach the view model only when the button is pressed. Navigation is left to
 * the caller: onLoginSuccess runs when the state turns Success, and onRegisterClick runs when the
 * register link is tapped.
 */
@Composable
fun LoginScreen(viewModel: LoginViewModel, onRegisterClick: () -> Unit, onLoginSuccess: () -> Unit) {
    // The State object is kept as well as its value, because ErrorMessageContent is given the
    // holder rather than a snapshot.
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    // remember keeps these values across recompositions only; it is not rememberSaveable, so they
    // are not restored after the composition is recreated.
    var identifier by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var passwordVisible by remember { mutableStateOf(false) }

    // Keyed on the state, so the effect restarts on every change and calls onLoginSuccess once
    // each time the state moves into Success. Recomposing with the same Success does not call it
    // again, but re-entering composition while Success still holds does.
    LaunchedEffect(uiState) {
        if (uiState is LoginUiState.Success) onLoginSuccess()
    }

    // One colour set is shared by both fields so they look the same.
    val textFieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = AinTextPrimary,
        unfocusedTextColor = AinTextPrimary,
        focusedContainerColor = AinBgTertiary,
        unfocusedContainerColor = AinBgTertiary,
        cursorColor = AinCyan,
        focusedBorderColor = AinCyan,
        unfocusedBorderColor = AinGlassBorder
    )

    // verticalScroll lets the form scroll when its content is taller than the space available.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(GradientStart, GradientMid, GradientEnd)))
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("🔐", fontSize = 44.sp)
        Spacer(Modifier.height(8.dp))
        Text("تسجيل الدخول", color = AinTextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Black)
        Spacer(Modifier.height(4.dp))
        Text(
            "ادخل إلى حسابك في منصة أين هم لمتابعة البلاغات",
            color = AinTextSecondary,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(24.dp))

        OutlinedTextField(
            value = identifier,
            onValueChange = { identifier = it },
            label = { Text("البريد الإلكتروني أو رقم الهاتف", color = AinTextSecondary, fontSize = 12.sp) },
            leadingIcon = { Text("👤") },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            colors = textFieldColors,
            singleLine = true
        )
        Spacer(Modifier.height(12.dp))

        // The password is masked unless passwordVisible is true. The trailing icon flips that
        // flag, and the icon shown follows the current setting.
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = { Text("كلمة السر", color = AinTextSecondary, fontSize = 12.sp) },
            leadingIcon = { Text("🔒") },
            modifier = Modifier.fillMaxWidth(),
            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            trailingIcon = {
                val image = if (passwordVisible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff
                IconButton(onClick = { passwordVisible = !passwordVisible }) {
                    Icon(image, "إظهار كلمة السر", tint = AinCyan)
                }
            },
            shape = RoundedCornerShape(14.dp),
            colors = textFieldColors,
            singleLine = true
        )
        Spacer(Modifier.height(24.dp))

        // Disabled while Loading, so a second tap cannot start another login call before the first
        // one ends. Any other state, Error included, enables it again.
        Button(
            onClick = { viewModel.login(identifier, password) },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = uiState !is LoginUiState.Loading,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AinRed)
        ) {
            // During Loading the spinner replaces the label inside the button, which keeps its
            // fixed 52dp height.
            if (uiState is LoginUiState.Loading) {
                CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
            } else {
                Text("دخول 🔑", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }

        // Animates the error block in and out as the state enters or leaves Error.
        AnimatedVisibility(visible = uiState is LoginUiState.Error) {
            ErrorMessageContent(uiStateHolder)
        }

        Spacer(Modifier.height(24.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("ليس لديك حساب؟ ", color = AinTextSecondary, fontSize = 14.sp)
            // Only this text is clickable, not the whole row.
            Text(
                "إنشاء حساب جديد 📲",
                color = AinCyan,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.clickable { onRegisterClick() }
            )
        }
    }
}

/**
 * Runs once the login view model has stored the user; Login leaves the back stack, back to the
 * chat when the chat's own button opened it, else for the dashboard.
 */
internal suspend fun loginAndNavigate(userPreferences: UserPreferences, navController: NavHostController) {
    // Suspends until the logged-in flow emits true, so navigation never runs before the stored
    // flag is set. If the flag never turns true, the coroutine waits until it is cancelled.
    userPreferences.isLoggedIn().first { it }
    // The stored flow may resume on another thread; the NavController is used on the main one.
    withContext(Dispatchers.Main.immediate) {
        // If Login was opened from the chat, popping returns to that chat entry. Its
        // LaunchedEffect(Unit) runs again when it re-enters composition and reloads the chat if it
        // had been asking for a login. Otherwise Dashboard is opened.
        if (navController.previousBackStackEntry?.destination?.route == Screen.OpsChat.route) navController.popBackStack()
        else navController.navigate(Screen.Dashboard.route) {
            // Removes Login and every entry above it, so pressing back from Dashboard does not
            // return to the form.
            popUpTo(Screen.Login.route) { inclusive = true }
            // launchSingleTop stops a second Dashboard from stacking when one is already on top.
            launchSingleTop = true
        }
    }
}

/**
 * Wires RegisterScreen into navigation and supplies its view model.
 */
@Composable
internal fun registerContent(navController: NavHostController, userPreferences: UserPreferences) {
    // viewModel() returns the instance already stored for the current ViewModelStoreOwner when
    // there is one, so this factory only runs the first time. The factory is needed because
    // RegisterViewModel takes UserPreferences in its constructor.
    val registerViewModel: RegisterViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            // The cast is unchecked because create ignores modelClass and always builds a
            // RegisterViewModel; that matches only while this factory serves that one type.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                RegisterViewModel(userPreferences) as T
        },
    )
    // Going to Login pushes it on top of Register, and success replaces Register with Dashboard.
    RegisterScreen(
        viewModel = registerViewModel,
        onNavigateToLogin = { navController.navigate(Screen.Login.route) },
        onRegisterSuccess = {
            navController.navigate(Screen.Dashboard.route) {
                // Removes Register itself, so pressing back from Dashboard does not reopen the
                // form.
                popUpTo(Screen.Register.route) { inclusive = true }
                launchSingleTop = true
            }
        }
    )
}

/**
 * Chat room content: its state comes from OpsChatViewModel, while the draft text and the picked
 * attachment are kept here until they are sent.
 */
@Composable
internal fun opsChatContent(navController: NavHostController, userPreferences: UserPreferences) {
    // Uses the same factory pattern as registration to inject UserPreferences into
    // OpsChatViewModel.
    val chatViewModel: OpsChatViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                OpsChatViewModel(userPreferences) as T
        },
    )
    val uiState by chatViewModel.uiState.collectAsState()
    // The bottom bar restores this entry with its view model, which may have asked for a login
    // since made: each time the chat is shown again it looks again.
    LaunchedEffect(Unit) { if (chatViewModel.uiState.value == OpsChatUiState.RequireLogin) chatViewModel.loadChat() }
    val context = LocalContext.current
    var text by remember { mutableStateOf("") }
    // Null when nothing is attached; the picker callback sets it and sending clears it.
    var attachment by remember { mutableStateOf<File?>(null) }
    // The picked content is copied into the cache, since the view model sends a File.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        attachment = uri?.let {
            // Cancelling the picker gives a null uri, which also drops any file picked earlier.
            // The extension comes from the content's MIME type; for example, image/jpeg maps to
            // jpg and gives ops_chat_<millis>.jpg. When the type or its mapping is unknown, ext is
            // null and the file has no extension.
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(it))
            // The millisecond timestamp in the name keeps later picks from reusing an earlier
            // cache file's name.
            File(context.cacheDir, "ops_chat_${System.currentTimeMillis()}" + (ext?.let { e -> ".$e" } ?: "")).also { out ->
                context.contentResolver.openInputStream(it)?.use { input -> out.outputStream().use { o -> input.copyTo(o) } }
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(GradientStart, GradientMid, GradientEnd)))
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("💬 غرفة العمليات المباشرة", color = AinTextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Black)
        Spacer(Modifier.height(12.dp))
        // One branch per chat state; only Success shows the message list and the input row.
        when (val state = uiState) {
            OpsChatUiState.Loading -> CircularProgressIndicator(color = AinCyan)
            OpsChatUiState.RequireLogin -> {
                Text("يرجى تسجيل الدخول للتواصل مع غرفة العمليات", color = AinTextSecondary, fontSize = 14.sp, textAlign = TextAlign.Center)
                Spacer(Modifier.height(12.dp))
                // Pushes Login above this entry. When this content sits at the OpsChat route,
                // loginAndNavigate sees it as the previous route and pops back here after login.
                Button(onClick = { navController.navigate(Screen.Login.route) }, colors = ButtonDefaults.buttonColors(containerColor = AinRed)) {
                    Text("تسجيل الدخول 🔑", color = Color.White, fontWeight = FontWeight.Bold)
                }
            }
            is OpsChatUiState.Error -> {
                Text(state.message, color = AinRed, fontSize = 14.sp, textAlign = TextAlign.Center)
                Spacer(Modifier.height(12.dp))
                // Retry calls loadChat again, and the result comes back through uiState.
                Button(onClick = { chatViewModel.loadChat() }, colors = ButtonDefaults.buttonColors(containerColor = AinCyan)) {
                    Text("إعادة المحاولة", color = Color.Black, fontWeight = FontWeight.Bold)
                }
            }
            is OpsChatUiState.Success -> {
                // weight(1f) gives the list all the height left after the title and the input row,
                // which keeps the input at the bottom.
                LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A message counts as the user's own only when its sender id matches the
                    // current user and its sender type is "user". Own messages align to the end,
                    // all others to the start.
                    items(state.messages) { msg ->
                        val own = msg.senderId == state.userId && msg.senderType == "user"
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = if (own) Arrangement.End else Arrangement.Start) {
                            Surface(
                                modifier = Modifier.widthIn(max = 280.dp),
                                shape = RoundedCornerShape(14.dp),
                                color = if (own) AinCyan.copy(alpha = 0.2f) else AinGlassSurface
                            ) {
                                Column(modifier = Modifier.padding(10.dp)) {
                                    // A missing sender name falls back to a fixed operations-room
                                    // label and missing text to an empty line. The attachment line
                                    // appears only when a URL is present.
                                    Text(msg.senderName ?: "غرفة العمليات", color = AinTextMuted, fontSize = 10.sp)
                                    Text(msg.message ?: "", color = AinTextPrimary, fontSize = 14.sp)
                                    msg.attachmentUrl?.let { Text("📎 $it", color = AinCyan, fontSize = 10.sp) }
                                }
                            }
                        }
                    }
                }
                // Shows the pending attachment's file name until it is sent or replaced.
                attachment?.let { Text("📎 ${it.name}", color = AinCyan, fontSize = 11.sp, modifier = Modifier.fillMaxWidth()) }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = { picker.launch("*/*") }) {
                        Icon(Icons.Default.AttachFile, "إرفاق ملف", tint = AinCyan)
                    }
                    OutlinedTextField(
                        value = text,
                        onValueChange = { text = it },
                        placeholder = { Text("اكتب رسالتك...", color = AinTextMuted) },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(14.dp)
                    )
                    // The current text and attachment are passed to sendMessage before both are
                    // reset here, so the input clears at once whatever the outcome of sending. The
                    // button is enabled by non-blank text or an attachment, so a file can be sent
                    // on its own.
                    IconButton(
                        onClick = {
                            chatViewModel.sendMessage(text, attachment)
                            text = ""
                            attachment = null
                        },
                        enabled = text.isNotBlank() || attachment != null
                    ) {
                        Icon(Icons.AutoMirrored.Filled.Send, "إرسال", tint = AinCyan)
                    }
                }
            }
        }
    }
}

/** The label of a skill chip; the chip's checkbox toggles the skill in the caller's list too. */
@Composable
fun SkillChip(isChecked: Boolean, label: String, selectedSkills: MutableList<String>) {
    Row(modifier = Modifier.padding(horizontal = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        // Checking appends the label and unchecking removes its first occurrence from the caller's
        // list. isChecked comes from the caller, so the box changes appearance only when the
        // caller recomposes with a new value.
        Checkbox(
            checked = isChecked,
            onCheckedChange = { if (isChecked) selectedSkills.remove(label) else selectedSkills.add(label) },
            colors = CheckboxDefaults.colors(checkedColor = AinEmerald)
        )
        // The label turns emerald while checked and stays secondary-coloured otherwise.
        Text(label, color = if (isChecked) AinEmerald else AinTextSecondary, fontSize = 11.sp)
    }
}
