/*
 * Serves as the sign-in screen: users who are already authenticated are sent on to the explore
 * screen, and others see the logo block fade in once the logo loads. The sign-in row opens the
 * client's redirect address through a view intent. onCreateView wires that listener,
 * onActivityCreated picks between navigating and animating, and animateLogoIn hides the logo block
 * at once and then reveals it from the load callback.
 */
package com.alamkanak.seriesaddict.ui.login

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.navigation.Navigation

import com.alamkanak.api.trakt.TraktClient
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.Utils
import com.github.florent37.expectanim.ExpectAnim
import com.github.florent37.expectanim.core.Expectations

import org.koin.android.ext.android.inject

class LoginFragment : Fragment() {

    /**
     * Resolved lazily from the Koin container on first access.
     */
    val trakt by inject<TraktClient>()

    private val signInClickListener: View.OnClickListener = View.OnClickListener {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(TraktClient.redirectUri))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.no_browser, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        view.findViewById<LinearLayout>(R.id.linear_layout_sign_in).setOnClickListener(signInClickListener)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        when {
            trakt.isAuthenticated -> try {
                // Any view inside the fragment's hierarchy leads to its NavController; a missing
                // layout throws here and lands in the catch below.
                Navigation.findNavController(requireView().findViewById<LinearLayout>(R.id.linearLayoutShowAnimation) ?: throw NullPointerException())
                    .navigate(R.id.action_loginFragment_to_exploreFragment)
            } catch (e: Exception) {
                // Navigation failures are ignored
            }
            else -> animateLogoIn()
        }
    }

    private fun animateLogoIn() {
        // setNow applies the hidden state at once, at 80% scale, fully transparent and invisible,
        // so nothing shows before the logo has loaded.
        ExpectAnim()
            .expect(requireView().findViewById(R.id.linearLayoutShowAnimation))
            .toBe(
                Expectations.scale(
                    0.8f,
                    0.8f
                ),
                Expectations.alpha(0f),
                Expectations.invisible()
            )
            .toAnimation()
            .setNow()
        val iconView = requireView().findViewById<ImageView?>(R.id.imageViewLogo) ?: throw NullPointerException()
        Utils.loadLogo(iconView, object : Utils.Companion.LoadListener {

            override fun onLoaded() {
                // The load may finish after the view is destroyed, so views are looked up afresh
                // and null-checked instead of reusing iconView.
                val view = this@LoginFragment.view?.findViewById<View>(R.id.linearLayoutShowAnimation)
                if (null != view) {
                    val expectAnim = ExpectAnim()

                    // Animates from the hidden state set earlier back to full scale, visibility
                    // and opacity.
                    expectAnim
                        .expect(view)
                        .toBe(
                            Expectations.scale(
                                1f,
                                1f
                            ),
                            Expectations.visible(),
                            Expectations.alpha(1f)
                        )
                        .toAnimation()
                        .setInterpolator(FastOutSlowInInterpolator())
                        .start()
                }
                val view2 = this@LoginFragment.view?.findViewById<ImageView>(R.id.imageViewLogo)
                if (null != view2) {
                    // Once loading reports success, the logo view shows the login drawable.
                    view2.setImageResource(R.drawable.logo_login)
                }
            }

            override fun onFailed() {
            }
        })
    }
}
