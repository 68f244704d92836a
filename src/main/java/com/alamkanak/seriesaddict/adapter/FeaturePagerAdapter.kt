/*
 * Feeds feature pages to a view pager: populateFragments fills the shared fragment list in an
 * order set by the initial feature, and getCount and getItem read straight from that list.
 */
package com.alamkanak.seriesaddict.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.alamkanak.seriesaddict.ui.feature.FeatureFragment
import com.alamkanak.seriesaddict.ui.upgrade.UpgradeFragment.InitialFeature

class FeaturePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val fragments = mutableListOf<Fragment>()

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = null

    override fun getItem(position: Int) = fragments[position]

    /**
     * Each call appends three pages without clearing, so two calls give six; for example, THEME
     * adds FeatureFragment indexes 2, 0, 1 in that order.
     */
    fun populateFragments(initialFeature: InitialFeature) {
        when (initialFeature) {
            InitialFeature.THEME -> listOf(2, 0, 1)
            InitialFeature.WIDGET -> listOf(1, 0, 2)
            InitialFeature.NOTIFICATION -> listOf(0, 1, 2)
        }.forEach { fragments.add(FeatureFragment.newInstance(it)) }

        // Tells the pager the page count changed from its earlier value.
        notifyDataSetChanged()
    }
}
