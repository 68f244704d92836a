/*
 * Shows one page of a feature walkthrough: a title, a description and a looping animated vector,
 * all chosen by a position index. newInstance stores the index in the arguments, onCreate reads it
 * back into position, and onViewCreated maps it to three resource ids before binding the texts and
 * starting the animation. loadAnimation restarts itself from each end callback, so the animation
 * keeps repeating while the fragment has both a view and an activity.
 */
package com.alamkanak.seriesaddict.ui.feature

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.alamkanak.seriesaddict.R

import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

class FeatureFragment : Fragment() {

    /**
     * Stays null until onCreate finds arguments; a null value falls through to the theme page in
     * onViewCreated.
     */
    private var position: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_feature, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val descriptionId: Int
        val titleId: Int
        val animationId: Int
        // Only 0 and 1 have their own pages; null, 2 or any other value, such as -1, shows the
        // theme page.
        when (position) {
            0 -> {
                titleId = R.string.upgrade_notification_title
                animationId = R.drawable.upgrade_notification_anim
                descriptionId = R.string.upgrade_notification_description
            }
            1 -> {
                titleId = R.string.upgrade_widget_title
                animationId = R.drawable.upgrade_widget_anim
                descriptionId = R.string.upgrade_widget_description
            }
            else -> {
                titleId = R.string.upgrade_theme_title
                animationId = R.drawable.upgrade_theme_anim
                descriptionId = R.string.upgrade_theme_description
            }
        }
        view.findViewById<AppCompatTextView>(R.id.textViewDescription).setText(descriptionId)
        view.findViewById<AppCompatTextView>(R.id.textViewTitle).setText(titleId)
        // The animation needs a context, so it is skipped when the fragment is no longer attached
        // to an activity.
        activity?.let { loadAnimation(it, animationId) }
    }

    private fun loadAnimation(
        context: Context,
        animationId: Int
    ) {
        // Posting defers the work to the view's message queue; if the view is gone by the time a
        // pass runs, the lookup yields null and the repeat chain stops.
        view?.findViewById<ImageView>(R.id.imageView)?.post {
            // A new drawable is made on every pass; if create returns null, the image is cleared
            // and no callback is left to restart it.
            val animatedDrawable = AnimatedVectorDrawableCompat.create(context, animationId)
            animatedDrawable?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    // Load the animation again so that it repeats
                    activity?.let { loadAnimation(it, animationId) }
                }
            })
            view?.findViewById<ImageView>(R.id.imageView)?.let { view ->
                view.setImageDrawable(animatedDrawable)
                animatedDrawable?.start()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt returns 0 when the key is absent, so arguments without the key show
            // the notification page.
            position = it.getInt(ARG_POSITION)
        }
    }

    companion object {

        private const val ARG_POSITION = "position"

        fun newInstance(position: Int): FeatureFragment {
            val fragment = FeatureFragment()
            val args = Bundle()
            args.putInt(ARG_POSITION, position)
            fragment.arguments = args
            return fragment
        }
    }
}
