/*
 * Shows a playlist's songs as rows with icon, title, artist and album plus duration, and gives
 * each row a youtube icon and a collapsible container. Row state lives in boolean arrays indexed
 * by position, not in the views. One array decides whether the youtube icon is visible and another
 * whether the container is expanded, and getView applies both on every call because row views are
 * recycled. A single slider and ad view are shared by all rows and moved into whichever expanded
 * row is being drawn. SetEditMode sets the delete-mode flag and resets all state arrays to the
 * list's current size.
 */
package com.app.jernejf.soundEvaluator.UI.playlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.UI.playlist.viewHolder.PlaylistViewHolder;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.Utility;
import com.app.jernejf.soundEvaluator.common.data.SongData;
import com.daimajia.slider.library.SliderLayout;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Row Adapter for Track data
 */
public class PlaylistRowAdapter extends ArrayAdapter<SongData> {

    private Context context;

    /**
     * Set by the constructor and SetEditMode, and read through IsDeleteMode.
     */
    private boolean isDeleteMode;
    private ArrayList<SongData> songsList;

    // For delete mode
    private boolean[] checkedState;
    /**
     * Per-position flag saying whether a row's youtube container is expanded; created lazily at
     * the list's size.
     */
    private boolean[] youtubeContainerVisibleStateArray;

    /**
     * Per-position flag for the youtube icon's visibility, created lazily in the same way as the
     * array above.
     */
    private boolean[] youtubeContainerIconVisibleStateArray;

    /**
     * GetSongsDataDeleteList returns this live list, not a copy, so callers fill and read it
     * directly.
     */
    private ArrayList<SongData> deleteSongsList;

    private LayoutInflater inflater;
    /* Youtube layout */
    private SliderLayout slider;
    /**
     * The slider and ad view are single shared views set from outside, and only one row can hold
     * them at a time.
     */
    private AdView adView;

    public PlaylistRowAdapter(Context tmpContext, ArrayList<SongData> tmpSongsList,
                              boolean tmpIsDeleteMode) {
        // A null list is replaced by an empty one inside the super call. Because the parameter is
        // reassigned there, songsList below is the very list the ArrayAdapter holds.
        super(tmpContext, R.layout.playlist_row,
                tmpSongsList = (tmpSongsList == null) ? new ArrayList<SongData>() : tmpSongsList);

        context = tmpContext;
        songsList = tmpSongsList;
        isDeleteMode = tmpIsDeleteMode;
        // checkedState is sized to the list at construction, while the two youtube arrays stay
        // null until first read.
        checkedState = new boolean[songsList.size()];

        deleteSongsList = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Items are read from songsList by position, so position must be below getCount.
        SongData songData = songsList.get(position);

        final PlaylistViewHolder playlistViewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.playlist_row, null);

            playlistViewHolder = new PlaylistViewHolder();
            playlistViewHolder.setIconImageView((ImageView) convertView.findViewById(R.id.playlistAudioIcon));

            playlistViewHolder.setTitleTextView((TextView) convertView.findViewById(R.id.songTitle));
            playlistViewHolder.getTitleTextView().setTypeface(Parameter
                    .GetFrontPanelFontFamily(context), Typeface.BOLD);

            playlistViewHolder.setArtistTextView((TextView) convertView.findViewById(R.id.songArtist));
            playlistViewHolder.getArtistTextView().setTypeface(Parameter
                    .GetFrontPanelFontFamily(context), Typeface.BOLD);

            playlistViewHolder.setAlbumTextView((TextView) convertView.findViewById(R.id.songAlbum));
            playlistViewHolder.getAlbumTextView().setTypeface(Parameter
                    .GetFrontPanelFontFamily(context), Typeface.BOLD);

            playlistViewHolder.setDurationTextView((TextView) convertView.findViewById(R.id.songDuration));
            playlistViewHolder.getDurationTextView().setTypeface(Parameter
                    .GetFrontPanelFontFamily(context), Typeface.BOLD);

            playlistViewHolder.setYoutubeIconImageView((ImageView) convertView.findViewById(R.id.youtubeIcon));
            playlistViewHolder.getYoutubeIconImageView().setTag(null);

            playlistViewHolder.setYoutubeContainer((ExpandableRelativeLayout)
                    convertView.findViewById(R.id.youtubeContainer));
            // New rows start with a collapsed youtube container
            playlistViewHolder.getYoutubeContainer().setExpanded(false);

            convertView.setTag(playlistViewHolder);

        } else {
            // Re-use views
            playlistViewHolder = (PlaylistViewHolder) convertView.getTag();
        }

        // A null entry skips all binding, so a recycled row keeps showing what it last displayed.
        if (songData != null) {
            // 1. Set image
            ImageView iconImageView = playlistViewHolder.getIconImageView();
            if (songData.getIconPath() == null) {
                iconImageView.setImageResource(R.drawable.music_note);
            } else {
                Bitmap image;

                // Same shared path-to-bitmap cache as the location list. A stored null marks a
                // file that failed to decode, so it is not retried and the note icon is used.
                if (!Parameter.GetImagesMap().containsKey(songData.getIconPath())) {
                    image = BitmapFactory.decodeFile(songData.getIconPath());
                    if (image != null) {
                        Parameter.GetImagesMap().put(songData.getIconPath(), image);
                    } else {
                        Parameter.GetImagesMap().put(songData.getIconPath(), null);
                    }
                }

                if (Parameter.GetImagesMap().get(songData.getIconPath()) == null) {
                    iconImageView.setImageResource(R.drawable.music_note);
                } else {
                    iconImageView.setImageBitmap(Parameter.GetImagesMap().get(songData.getIconPath()));
                }
            }

            // 3. Set title
            TextView titleTextView = playlistViewHolder.getTitleTextView();
            titleTextView.setText(songData.getTitle());

            // 4. Set artist
            TextView artistTextView = playlistViewHolder.getArtistTextView();
            artistTextView.setText(songData.getArtist());

            // 5. Set album
            TextView albumTextView = playlistViewHolder.getAlbumTextView();
            albumTextView.setText(songData.getAlbum());

            // 6. Set duration
            TextView durationTextView = playlistViewHolder.getDurationTextView();
            durationTextView.setText(Utility.GetDurationString(songData.getDuration()));


            // 9. Youtube icon
            ImageView youtubeIconImageView = playlistViewHolder.getYoutubeIconImageView();

            // Both state arrays are indexed by position, so they must be at least as long as the
            // list. They take the list's size when first created and when SetEditMode runs.
            if (GetYoutubeContainerIconVisibleStateArray()[position]) {
                youtubeIconImageView.setVisibility(View.VISIBLE);
            } else {
                youtubeIconImageView.setVisibility(View.GONE);
            }

            ExpandableRelativeLayout youtubeContainer = playlistViewHolder.getYoutubeContainer();

            if (GetYoutubeContainerVisibleStateArray()[position]) {
                // Expand youtube container

                // Add youtube ads
                LinearLayout youtubeContainerContentHolder = (LinearLayout)
                        youtubeContainer.findViewById(R.id.youtubeContainerContentHolder);

                // An Android view can have only one parent, so the shared slider and ad view are
                // detached from their current parent before being added here. Each must already be
                // attached somewhere, because getParent is cast and used without a check.
                RelativeLayout sliderAdsComponent = (RelativeLayout) youtubeContainer.findViewById(R.id.commercials);

                // Add slider (if != null)
                if (GetSlider() != null) {
                    // First remove from old parent
                    ((ViewGroup) GetSlider().getParent()).removeView(GetSlider());

                    // Add new parent
                    youtubeContainerContentHolder.addView(GetSlider());
                }

                // Add adView
                if (GetAdView() != null) {
                    // First remove from old parent
                    ((ViewGroup) GetAdView().getParent()).removeView(GetAdView());

                    // Add new parent
                    sliderAdsComponent.addView(GetAdView());
                }

                // Every row whose flag is set expands, but each one takes the shared views from
                // the row drawn before it, so only the last one drawn shows them.
                youtubeContainer.setExpanded(true);
            } else {
                // Collapse youtube container
                youtubeContainer.setExpanded(false);
            }
        }

        return convertView;
    }

    public boolean[] GetYoutubeContainerIconVisibleStateArray() {
        if (youtubeContainerIconVisibleStateArray == null) {
            // Created on the first call with the list's current size; later changes to the list do
            // not resize it.
            youtubeContainerIconVisibleStateArray = new boolean[songsList.size()];
        }
        return youtubeContainerIconVisibleStateArray;
    }

    public boolean[] GetYoutubeContainerVisibleStateArray() {
        if (youtubeContainerVisibleStateArray == null) {
            youtubeContainerVisibleStateArray = new boolean[songsList.size()];
        }
        return youtubeContainerVisibleStateArray;
    }

    public SliderLayout GetSlider() {
        return slider;
    }

    public void SetSlider(SliderLayout tmpSlider) {
        slider = tmpSlider;
    }

    public AdView GetAdView() {
        return adView;
    }

    public void SetAdView(AdView tmpAdView) {
        adView = tmpAdView;
    }

    public void ClearArrayState(boolean[] array) {
        // Null or empty arrays are left alone. Otherwise every entry is set to false in place, so
        // arrays callers already hold see the reset.
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                array[i] = false;
            }
        }
    }

    @Override
    public int getCount() {
        return songsList.size();
    }

    @Override
    public SongData getItem(int position) {
        return songsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item IDs come from each song's own ID, not from its position.
        return songsList.get(position).getId();
    }

    public boolean IsDeleteMode() {
        return isDeleteMode;
    }

    /**
     * Set edit mode for playlist. Can be: "Expand" or "Delete"
     * <pre>
     * 1. Reset all arrays
     * 2. Change current edit mode
     * </pre>
     *
     * @param tmpIsEditMode true for delete mode
     */
    public void SetEditMode(boolean tmpIsEditMode) {
        // New arrays replace the old ones instead of clearing them, so arrays obtained earlier
        // from the getters no longer affect the rows. Each new array starts all false and matches
        // the list's current size.
        checkedState = new boolean[songsList.size()];
        youtubeContainerIconVisibleStateArray = new boolean[songsList.size()];
        youtubeContainerVisibleStateArray = new boolean[songsList.size()];

        isDeleteMode = tmpIsEditMode;
    }

    public ArrayList<SongData> GetSongsDataDeleteList() {
        return deleteSongsList;
    }
}
