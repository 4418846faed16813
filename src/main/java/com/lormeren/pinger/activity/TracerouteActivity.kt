/*
 * Hosts the traceroute screen. onCreate inflates the layout, starts ad loading and attaches a
 * TracerouteClickListener to each of three views, telling them apart by the integers 0, 1 and 2.
 * resetUi puts the screen back to idle: it re-enables the button and the host field, clears
 * isTracing, restores the button label and scrolls the output to the end. Touch handling hides the
 * keyboard and drops focus when a touch starts while a text input is focused.
 */
package com.lormeren.pinger.activity

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import ads.AdsLoader
import app.listeners.TracerouteClickListener
import app.pinger.actionmode.BaseActivity
import app.ui.binding.TracerouteBinding
import com.google.android.material.textfield.TextInputEditText
import com.lormeren.pinger.R

class TracerouteActivity : BaseActivity() {
    lateinit var binding: TracerouteBinding
    @JvmField var isTracing = false

    companion object {
        const val STATE_IDLE = 0

        /**
         * Being static, it takes the activity explicitly and can be called from Java without an
         * instance reference.
         */
        @JvmStatic
        fun resetUi(activity: TracerouteActivity) {
            activity.binding.actionButton.isEnabled = true
            activity.binding.hostInput.isEnabled = true
            activity.isTracing = false
            activity.binding.actionButton.text = "Start Traceroute"
            activity.binding.scrollView.fullScroll(View.FOCUS_DOWN)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view == null || view !is TextInputEditText) {
                return super.dispatchTouchEvent(ev)
            }

            // Errors from the input method service are ignored, so the touch is still dispatched
            // below.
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
        val binding = DataBindingUtil.setContentView<TracerouteBinding>(this, R.layout.activity_traceroute)
        this.binding = binding

        AdsLoader.loadAds(
            this,
            binding.titleView,
            binding.nativeAdView,
            binding.rootLayout,
            getString(R.string.log_tag_traceroute)
        )

        binding.scrollView.visibility = View.GONE

        // The integer tells the shared listener class which view it serves: 0 for the image, 1 for
        // the action button and 2 for the icon button.
        val imageListener = TracerouteClickListener(this, 0)
        binding.imageView.setOnClickListener(imageListener)

        val actionListener = TracerouteClickListener(this, 1)
        binding.actionButton.setOnClickListener(actionListener)

        val iconListener = TracerouteClickListener(this, 2)
        binding.iconButton.setOnClickListener(iconListener)
    }
}
