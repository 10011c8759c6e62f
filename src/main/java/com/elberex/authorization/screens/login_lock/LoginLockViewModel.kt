/*
 * Runs the login-lock countdown and exposes it as lists of time units for the screen. startTimer
 * launches a coroutine that, once per second, splits the remaining seconds into units through
 * getTimeSteps, attaches a caption to each via getSubtitleForType, and publishes them as
 * Result.Success in dataFlow; when the count ends it navigates back. Whether any support is
 * available is checked separately and pushed into showSupport.
 */
package com.elberex.authorization.screens.login_lock

import androidx.lifecycle.viewModelScope

import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.data.models.LoginLockTimerItemModel
import com.elberex.authorization.data.models.LoginLockTimerItemModel.ItemType
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.providers.SupportProvider

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class LoginLockViewModel(
    private val stringProvider: AuthStringProivder,
    private val supportProvider: SupportProvider
) : ElberexViewModel() {

    /**
     * Holds the running countdown so a repeated startTimer call cancels the earlier one instead of
     * letting two loops write dataFlow.
     */
    private var timerJob: Job? = null

    /**
     * Stays Loading until the first tick of startTimer.
     */
    val dataFlow: MutableStateFlow<Result> = MutableStateFlow(Result.Loading())
    val showSupport = MutableStateFlow(false)

    fun requestSupport() {
        viewModelScope.launch {
            showSupport.emit(
                supportProvider.hasAnySupport()
            )
        }
    }

    fun startTimer(targetTime: Int) {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            (0 until targetTime).forEach { currentTime ->
                val timerData = getTimeItems(targetTime - currentTime)
                dataFlow.value = Result.Success(timerData)
                delay(1000)
            }
            timerJob?.cancel()
            // Reached after the last one-second delay, closing the lock screen.
            navigate(Navigation.Back())
        }
    }

    private fun getTimeItems(seconds: Int): List<LoginLockTimerItemModel> {
        val timeSteps = getTimeSteps(seconds)
        return timeSteps.map { (type, value) ->
            LoginLockTimerItemModel(
                type,
                value,
                getSubtitleForType(type, value)
            )
        }
    }

    // Keeps three units: days/hours/minutes, hours/minutes/seconds or minutes/seconds
    private fun getTimeSteps(time: Int): Map<LoginLockTimerItemModel.ItemType, Int> {
        var secondsLeft = time
        val seconds = secondsLeft % 60
        secondsLeft /= 60
        val minutes = secondsLeft % 60
        secondsLeft /= 60
        val hours = secondsLeft % 24
        secondsLeft /= 24
        val days = secondsLeft
        // For 90061 seconds the split is 1 day, 1 hour, 1 minute, 1 second, so the days branch
        // keeps DAY, HOUR and MINUTE; 3725 gives no days and keeps 1 hour, 2 minutes, 5 seconds.
        return when {
            days != 0 -> listOf(
                ItemType.DAY to days,
                ItemType.HOUR to hours,
                ItemType.MINUTE to minutes,
                ItemType.SECOND to seconds
            ).dropLast(1).toMap()
            hours != 0 -> listOf(
                ItemType.DAY to days,
                ItemType.HOUR to hours,
                ItemType.MINUTE to minutes,
                ItemType.SECOND to seconds
            ).drop(1).toMap()
            else -> listOf(
                ItemType.DAY to days,
                ItemType.HOUR to hours,
                ItemType.MINUTE to minutes,
                ItemType.SECOND to seconds
            ).drop(2).toMap()
        }
    }

    fun getSubtitleForType(type: LoginLockTimerItemModel.ItemType, value: Int): String {
        return when (type) {
            ItemType.DAY -> stringProvider.getDaysSubtitleText(value)
            ItemType.HOUR -> stringProvider.getHoursSubtitleText(value)
            ItemType.MINUTE -> stringProvider.getMinutesSubtitleText(value)
            ItemType.SECOND -> stringProvider.getSecondsSubtitleText(value)
        }
    }

    sealed class Result {
        class Success(val data: List<LoginLockTimerItemModel>) : Result()
        class Loading : Result()
        class Error(val t: Throwable) : Result()
    }
}
