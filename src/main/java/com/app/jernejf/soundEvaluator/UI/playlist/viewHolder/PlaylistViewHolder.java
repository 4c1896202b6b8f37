/*
 * Caches one playlist row's child views so a recycled row can be rebound without looking its views
 * up again. It adds a YouTube icon, an expandable container and a slider reference to what the
 * base holder provides. The adapter creates one holder for each newly inflated row, fills it
 * through the setters, and keeps it in that row's tag.
 */
package com.app.jernejf.soundEvaluator.UI.playlist.viewHolder;

import android.widget.ImageView;

import com.daimajia.slider.library.SliderLayout;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

public class PlaylistViewHolder extends BasePlaylistViewHolder
{
    /**
     * Shown or hidden on each bind from the adapter's icon state array.
     */
    private ImageView youtubeIconImageView;
    /**
     * Expanded or collapsed on each bind from the adapter's container state array; a new row
     * starts collapsed.
     */
    private ExpandableRelativeLayout youtubeContainer;
    private SliderLayout sliderLayout;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    public PlaylistViewHolder()
    {
        super();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    public ImageView getYoutubeIconImageView()
    {
        return youtubeIconImageView;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setYoutubeIconImageView(ImageView youtubeIconImageView)
    {
        this.youtubeIconImageView = youtubeIconImageView;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    public ExpandableRelativeLayout getYoutubeContainer()
    {
        return youtubeContainer;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setYoutubeContainer(ExpandableRelativeLayout youtubeContainer)
    {
        this.youtubeContainer = youtubeContainer;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    public SliderLayout getSliderLayout()
    {
        return sliderLayout;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setSliderLayout(SliderLayout sliderLayout)
    {
        this.sliderLayout = sliderLayout;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
}
