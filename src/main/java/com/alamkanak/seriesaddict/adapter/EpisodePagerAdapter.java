/*
 * Supplies a view pager with one EpisodeDetailFragment page per episode in a list given through
 * setEpisodes, and titles each page with its zero-padded episode number.
 */
package com.alamkanak.seriesaddict.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alamkanak.seriesaddict.database.entity.Episode;
import com.alamkanak.seriesaddict.ui.episodedetail.EpisodeDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class EpisodePagerAdapter extends FragmentPagerAdapter {

    /**
     * Starts empty, so getCount returns 0 before setEpisodes is called; positions from the pager
     * index straight into this list.
     */
    private List<Episode> episodes = new ArrayList<>();

    public EpisodePagerAdapter(@NonNull FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Number of pages
    @Override
    public int getCount() {
        return episodes.size();
    }

    // Page title, e.g. "E05"
    @Override
    public CharSequence getPageTitle(int position) {
        Episode episode = episodes.get(position);
        // %02d pads to at least two digits, so episode 12 gives "E12" and episode 123 gives
        // "E123".
        return String.format("E%02d", episode.episodeNumber);
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    // Fragment shown for the page
    @Override
    public Fragment getItem(int position) {
        Episode episode = episodes.get(position);

        return EpisodeDetailFragment.Companion.newInstance(episode);
    }
}
