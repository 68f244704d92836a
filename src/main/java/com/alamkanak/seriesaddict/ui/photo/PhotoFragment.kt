/*
 * Shows one photo, loaded from the URL passed in the navigation arguments, and switches an
 * immersive full-screen mode each time the user taps on or around it. onCreateView inflates the
 * layout. onViewCreated then loads the image with the injected Picasso, sets up the toolbar
 * through the host activity, and connects both tap listeners to toggleFullscreen. That method
 * flips the system-bar flags and the toolbar visibility in one step, so a tap either hides both or
 * shows both.
 */
package com.alamkanak.seriesaddict.ui.photo

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.alamkanak.seriesaddict.ui.main.MainActivity
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_photo.*
import org.koin.android.ext.android.inject

class PhotoFragment : Fragment() {

    private val args: PhotoFragmentArgs by navArgs()

    private val picasso: Picasso by inject()

    private fun toggleFullscreen() {
        // Returns without doing anything when the fragment is not attached to an activity.
        val activity = activity ?: return
        val window = activity.window

        // Each flag is XOR-ed against the current value, so a second call restores the original
        // flags. On older API levels only the navigation flag is toggled.
        var flags = window.decorView.systemUiVisibility

        // Toggle the system bars together with the toolbar
        flags = flags xor View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags = flags xor View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = flags xor View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }

        // This stays in step with the bars only if the toolbar starts visible while the bars are
        // shown.
        toolbar.isVisible = !toolbar.isVisible

        activity.window.decorView.systemUiVisibility = flags
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        picasso.load(args.photoUrl).into(photoView)

        // The cast requires MainActivity as the host; any other activity throws ClassCastException
        // here.
        getActivity()?.let { activity ->
            Utils.setupToolbar(toolbar, activity as MainActivity)
        }

        photoView.setOnPhotoTapListener { _, _, _ -> toggleFullscreen() }
        photoView.setOnOutsidePhotoTapListener { toggleFullscreen() }
    }

}
