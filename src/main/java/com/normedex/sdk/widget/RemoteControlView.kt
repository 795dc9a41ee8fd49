/*
 * Presents an on-screen channel keypad. Digit taps build up to three digits in a display, and each
 * change is reported to the listener. After INPUT_TIMEOUT_MS with no further digit, the number is
 * committed through onNumberEntered and the display is cleared. Channel up, down and return taps
 * first cancel any pending commit and clear the entry, then notify the listener. The delayed
 * commit runs on a main-looper Handler, so it shares the main thread with the click handlers.
 */
package com.normedex.sdk.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.sdk.R

class RemoteControlView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * onInputChanged carries the whole displayed string, not just the newest digit, and
     * onNumberEntered receives that string parsed as an Int.
     */
    interface OnRemoteControlEventListener {
        fun onClose()
        fun onChannelUp()
        fun onChannelDown()
        fun onChannelReturn()
        fun onNumberEntered(number: Int)
        fun onInputChanged(inputNow: String)
    }

    private var headerTitleView: TextView? = null
    private var closeIcon: ImageView? = null
    private var numberDisplay: TextView? = null
    private var backspaceIcon: ImageView? = null
    /**
     * The index in this list equals the digit, because views are added for 0 through 9 in order.
     * Tap handlers use indexOf() to recover the digit.
     */
    private var numberViews = arrayListOf<TextView>()
    private var channelReturnIcon: TextView? = null
    private var channelUpIcon: ImageView? = null
    private var channelDownIcon: ImageView? = null
    private var currentInput = ""
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single shared instance, so removeCallbacks() can cancel the pending commit before a new
     * one is posted.
     */
    private val commitInputRunnable = CommitInputRunnable()

    private var eventListener: OnRemoteControlEventListener? = null

    init {
        // Inflates into this layout before bindViews(), which looks up the inflated children.
        View.inflate(context, R.layout.litv_widget_remote_control_view, this)
        bindViews()
    }

    private fun bindViews() {
        headerTitleView = findViewById(R.id.litv_widget_header_template_title)
        headerTitleView?.text = resources.getString(R.string.player_select_channel_title)
        closeIcon = findViewById(R.id.litv_widget_header_template_close_icon)
        closeIcon?.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                eventListener?.onClose()
            }
        })

        numberDisplay = findViewById(R.id.litv_widget_remote_control_display_user_input_number)

        backspaceIcon = findViewById(R.id.litv_widget_remote_control_backspace_icon)
        // Trims the last character of the display only. It neither calls onInputChanged nor
        // restarts the commit timer, so a pending commit still fires on its original schedule with
        // the shortened text.
        backspaceIcon?.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                val display = numberDisplay ?: return
                val charSequenceOrNull = display.text ?: return
                if (charSequenceOrNull.isEmpty())
                    return
                display.setText(charSequenceOrNull.subSequence(0, charSequenceOrNull.length - 1).toString())
            }
        })

        channelReturnIcon = findViewById(R.id.litv_widget_remote_control_channel_return)
        channelReturnIcon?.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                // Clearing first cancels any pending commit, so a half-typed number is not
                // submitted after the channel change.
                clearInput()
                eventListener?.onChannelReturn()
            }
        })

        channelDownIcon = findViewById(R.id.litv_widget_remote_control_channel_down_icon)
        channelDownIcon?.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                clearInput()
                eventListener?.onChannelDown()
            }
        })

        channelUpIcon = findViewById(R.id.litv_widget_remote_control_channel_up_icon)
        channelUpIcon?.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                clearInput()
                eventListener?.onChannelUp()
            }
        })

        numberViews = arrayListOf()
        for (i in 0..9) {
            // Ids are looked up by name at runtime, so the layout must define one view for each
            // digit 0 to 9 under this naming.
            val numberViewId = resources.getIdentifier("player_v2_widget_remote_control_number_$i", "id", context.packageName)
            val numberView: TextView = findViewById(numberViewId)
            numberViews.add(numberView)
            numberView.setOnClickListener(object : OnClickListener{
                override fun onClick(v: View?) {
                    if (v == null)
                        return
                    val display = numberDisplay ?: return
                    val textOrNull = display.text ?: return
                    // Caps entry at three digits. A fourth tap is dropped and does not restart the
                    // timer: with "123" shown, tapping 4 changes nothing and 123 still commits on
                    // time.
                    if (textOrNull.length == 3)
                        return
                    appendDigit(numberViews.indexOf(v))
                }
            })
        }
    }

    private fun clearInput() {
        handler.removeCallbacks(commitInputRunnable)
        numberDisplay?.text = ""
    }


    /**
     * Each digit restarts the 2000 ms window. Typing 1 and then 2 a second later commits 12 two
     * seconds after the 2, not after the 1.
     */
    private fun appendDigit(digit: Int) {
        numberDisplay?.append("$digit")
        val numberLabelInput = numberDisplay?.text?.toString()
        numberLabelInput?.let { eventListener?.onInputChanged(numberLabelInput) }
        handler.removeCallbacks(commitInputRunnable)
        handler.postDelayed(commitInputRunnable, INPUT_TIMEOUT_MS)
    }

    private inner class CommitInputRunnable : Runnable {
        override fun run() {
            // Empty or missing text just clears the display. A parse failure, or an exception from
            // onNumberEntered, is swallowed and leaves the text in place, because clearInput()
            // comes after the call that throws.
            val input = numberDisplay?.text
            if (input != null && input.isNotEmpty()) {
                try {
                    eventListener?.onNumberEntered(input.toString().toInt())
                    clearInput()
                } catch (e: Exception) {
                }

            } else {
                clearInput()
            }
        }
    }

    fun setHeaderTitle(s: String){
        headerTitleView?.text = s
    }

    fun setOnRemoteControlEventListener(onRemoteControlEventListener: OnRemoteControlEventListener){
        this.eventListener = onRemoteControlEventListener
    }

    companion object {
        private const val INPUT_TIMEOUT_MS = 2000L
    }
}
