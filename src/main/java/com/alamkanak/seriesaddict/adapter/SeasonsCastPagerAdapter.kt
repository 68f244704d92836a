/*
 * Builds a two-page pager for one show: a seasons page and a cast page, both created once in init
 * from the same show id. Position 0 is titled seasons and any other position cast. getItem hands
 * back those prebuilt instances rather than creating new ones.
 */
package com.alamkanak.seriesaddict.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.alamkanak.seriesaddict.R
import com.alamkanak.seriesaddict.ui.people.CastFragment
import com.alamkanak.seriesaddict.ui.seasons.SeasonsFragment

class SeasonsCastPagerAdapter(private val context: Context,
                              fm: FragmentManager,
                              showTraktId: Long) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * List order sets page order: index 0 is the seasons page and index 1 the cast page, matching
     * getPageTitle and getCount.
     */
    private val fragments: MutableList<Fragment> = ArrayList()

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> return context.getString(R.string.seasons)
            else -> return context.getString(R.string.casts)
        }
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    init {
        fragments.add(SeasonsFragment.newInstance(showTraktId))
        fragments.add(CastFragment.Companion.newInstance(showTraktId))
    }

}
