/*
 * Hosts the ping screen. onCreate inflates the layout, starts ad loading and attaches a
 * PingButtonListener to each of three views, telling them apart by the integers 0, 1 and 2. The
 * fields are public and mutable. stopPing reads the sent count and the round-trip list to append a
 * summary to the output, then resets both. dispatchTouchEvent hides the keyboard and drops focus
 * when a touch starts while a text input is focused.
 */
package com.lormeren.pinger.activity

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import ads.AdsLoader
import app.listeners.PingButtonListener
import app.listeners.PingTimerTask
import app.pinger.actionmode.BaseActivity
import app.ui.binding.PingBinding
import com.google.android.material.textfield.TextInputEditText
import com.lormeren.pinger.R
import java.util.Timer

class PingActivity : BaseActivity() {
    var pingTimer: Timer? = null
    lateinit var binding: PingBinding
    var pingTask: PingTimerTask? = null
    /**
     * Holds one entry per received reply; stopPing treats its size as the number of packets
     * received.
     */
    val roundTripTimes = ArrayList<Number>()
    /**
     * Compared with the size of roundTripTimes to work out how many packets were lost.
     */
    var sentCount = 0
    var isPinging = false

    fun stopPing() {
        val textColorDisabled = resources.getColor(R.color.vertical_white)
        binding.inputField.setTextColor(textColorDisabled)
        binding.inputField.isEnabled = true
        isPinging = false
        // Both calls use safe access, so stopping is fine when no timer or task was ever created.
        pingTimer?.cancel()
        pingTask?.cancel()
        val nm =
            getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        nm.cancel(1)
        val received = roundTripTimes.size
        // Gives an integer loss percentage. For example, 10 sent and 7 received gives 3*100/10 =
        // 30. The guard returns 0 when nothing was sent, which avoids division by zero.
        val pl = if (sentCount > 0) (sentCount - received) * 100 / sentCount else 0
        val statsMsg = buildString {
            append("\nPing statistics for ${binding.inputField.text}: ")
            append(
                "Packets: Sent = $sentCount, Received = $received, Lost = ${sentCount - received} ($pl% loss), "
            )
            // Min, max and average are added only when at least one reply arrived, because minOf
            // and maxOf throw on an empty list.
            if (roundTripTimes.isNotEmpty()) {
                append("Approximate round trip times in milli-seconds: ")
                append("Minimum = ${roundTripTimes.minOf { it.toDouble() }} ms, ")
                append("Maximum = ${roundTripTimes.maxOf { it.toDouble() }} ms, ")
                val average = roundTripTimes.sumOf { it.toDouble() } / roundTripTimes.size
                // The average is truncated, so 12.9 prints as 12, while min and max keep their
                // decimals.
                append("Average = ${average.toInt()} ms")
            }
        }
        binding.outputText.append(statsMsg)
        // Reset only after the summary is built, so the next run starts counting from zero.
        roundTripTimes.clear()
        sentCount = 0
        binding.actionButton.text = "Start Ping"
        binding.scrollView.fullScroll(View.FOCUS_DOWN)
    }

    @JvmField var isTimedOut = false

    companion object {
        const val STATE_IDLE = 0
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            // Only a focused TextInputEditText triggers hiding the keyboard; any other touch
            // passes straight through.
            if (view == null || view !is TextInputEditText) {
                return super.dispatchTouchEvent(ev)
            }

            // Any failure while hiding the keyboard is swallowed, so the touch is still
            // dispatched.
            try {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
                val windowToken = currentFocus?.windowToken
                imm.hideSoftInputFromWindow(windowToken, 0)
            } catch (e: Exception) {
                // Ignore
            }

            view.clearFocus()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<PingBinding>(this, R.layout.activity_ping)
        this.binding = binding

        AdsLoader.loadAds(
            this,
            binding.adsTvStatus,
            binding.adsAdmobNative,
            binding.adsBannerUnity,
            getString(R.string.log_tag_ping)
        )

        binding.scrollView.visibility = View.GONE

        // The same listener class serves all three views, told apart by the integer passed in: 0
        // for the image, 1 for the action button and 2 for the icon button.
        val imageListener = PingButtonListener(this, 0)
        binding.imageView.setOnClickListener(imageListener)

        val actionListener = PingButtonListener(this, 1)
        binding.actionButton.setOnClickListener(actionListener)

        val iconListener = PingButtonListener(this, 2)
        binding.iconButton.setOnClickListener(iconListener)
    }
}
