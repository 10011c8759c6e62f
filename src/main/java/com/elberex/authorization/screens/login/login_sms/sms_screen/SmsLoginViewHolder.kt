/*
 * Binds the SMS code item of the login list: edits of the code field go through
 * EnterButtonTextWatcher, which reads this holder's listener and actualData, while the resend
 * button and help link report the bound actualData as "click_resend" and "click_help".
 * refreshState shows the help link only when the data holds IsHelpComponent. When the data holds a
 * TimestampComponent, it starts a coroutine countdown in the hint that keeps the resend button
 * hidden until the countdown ends.
 */
package com.elberex.authorization.screens.login.login_sms.sms_screen

import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.R
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsHelpComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class SmsLoginViewHolder(itemView: View, val listener: OnComponentClickListener) : ComponentHolder(itemView), CoroutineScope {

    private val stringProvider: AuthStringProivder by lazy {
        BaseApp.application.assembly.getInstance(AuthStringProivder::class.java)
    }

    private var timerJob: Job? = null

    /**
     * Each read of this property builds a new Job, so coroutines launched here share no parent
     * that could cancel them together; the countdown is stopped only through timerJob.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    internal val sms = itemView.findViewById<ElberexEditText>(R.id.login)
    private val hint = itemView.findViewById<TextView>(R.id.hint)
    private val resendSMS = itemView.findViewById<ElberexButtonView>(R.id.enter)
    private val loginHelp = itemView.findViewById<TextView>(R.id.login_help)

    private val enterButtonTextWatcher: TextWatcher = EnterButtonTextWatcher(this)

    companion object {
        // The watcher sends "click_login" when the field holds exactly this many characters, e.g.
        // on the fourth digit typed.
        const val PIN_LENGTH = 4
    }

    init {
        resendSMS.setOnClickListener {
            // The cast needs an item to be bound before the button is clicked.
            listener.onComponentClick(actualData as ComponentData, "click_resend")
        }

        sms.addTextChangedListener(enterButtonTextWatcher)

        loginHelp.setOnClickListener {
            listener.onComponentClick(actualData as ComponentData, "click_help")
        }
    }

    override fun refreshState(actualData: ComponentData) {
        val needHelp = actualData.contains(IsHelpComponent)
        if (needHelp) {
            loginHelp.visible()
        } else {
            loginHelp.gone()
        }

        (actualData.data[TimestampComponent::class.java] as? TimestampComponent)?.let {
            // timeMs is passed on as the number of one-second ticks, and every refresh that
            // carries a timestamp restarts the countdown.
            startTimer(it.timeMs.toInt())
        }
    }

    private fun startTimer(seconds: Int) {
        // Cancelling first stops two countdowns from both writing the hint and toggling the resend
        // button.
        timerJob?.cancel()
        timerJob = launch(coroutineContext) {
            resendSMS.gone()
            hint.visible()
            // With seconds = 3 the hint shows the value for 3, 2 and 1, one second each, and then
            // resend reappears; with zero or fewer the loop is skipped and resend shows at once.
            for (second in 0 until seconds) {
                hint.text = stringProvider.getLastSeconds(seconds - second)
                delay(1000L)
            }
            resendSMS.visible()
            hint.gone()
        }
    }

}
