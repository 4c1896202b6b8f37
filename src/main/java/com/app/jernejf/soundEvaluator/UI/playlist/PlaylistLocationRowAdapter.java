/*
 * Shows a searchable list of songs, one row per track with icon, title, artist, album, duration
 * and queue tag. The constructor keeps a private shallow copy of the given list as the unfiltered
 * source. The given list itself goes to ArrayAdapter and serves as the shown list. The filter
 * scans the copy, and publishResults rewrites the shown list in place and then notifies the
 * adapter, so getView and the inherited count read the latest filter result. Each row view is
 * built once, and its child views are kept in a holder on the view's tag for reuse.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.UI.playlist.viewHolder.BasePlaylistViewHolder;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.Utility;
import com.app.jernejf.soundEvaluator.common.data.SongData;

import java.util.ArrayList;

/**
 * Row Adapter for Track data
 */
public class PlaylistLocationRowAdapter extends ArrayAdapter<SongData> implements Filterable {

    private Context context;

    /**
     * Unfiltered source for the filter. It is a shallow clone, so clearing the shown list during
     * filtering does not empty it, while the SongData objects themselves are shared by both lists.
     */
    private ArrayList<SongData> songsList;

    /**
     * Same list object handed to the ArrayAdapter super constructor, so the inherited count and
     * items follow it; publishResults changes it in place rather than replacing it.
     */
    private ArrayList<SongData> resultList;

    private Filter filter;

    private LayoutInflater inflater;

    public PlaylistLocationRowAdapter(Context tmpContext, ArrayList<SongData> tmpSongsList) {
        super(tmpContext, R.layout.playlist_location_row, tmpSongsList);

        context = tmpContext;
        // The copy has to exist before any filtering runs, because publishResults clears the list
        // passed in here.
        songsList = (ArrayList<SongData>) tmpSongsList.clone();
        resultList = tmpSongsList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // inflater
        // Create anonym object and override method
        filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // A null or empty constraint restores the full list. Otherwise a song matches when
                // the text occurs anywhere in its title, artist or album, ignoring case because
                // both sides are upper-cased; for example "beat" matches the album "The Beatles
                // Collection".
                if (constraint != null && constraint.length() != 0) {
                    // Do filtering
                    ArrayList<SongData> tmpList = new ArrayList<SongData>();
                    String searchString = constraint.toString().toUpperCase();

                    for (SongData songData : songsList) {
                        if (songData.getTitle().toUpperCase().contains(searchString)
                                || songData.getArtist().toUpperCase().contains(searchString)
                                || songData.getAlbum().toUpperCase().contains(searchString)) {
                            tmpList.add(songData);
                        }
                    }
                    results.values = tmpList;
                    results.count = tmpList.size();
                } else {
                    // Handing over the source list itself works because publishResults copies its
                    // items into the shown list with addAll and does not keep this reference.
                    results.values = songsList;
                    results.count = songsList.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Both branches clear the shown list and notify, and only the else branch refills
                // it, so a search with no hits shows an empty list.
                if (results.count == 0) {
                    resultList.clear();
                    notifyDataSetChanged();
                } else {
                    resultList.clear();
                    resultList.addAll((ArrayList<SongData>) results.values);
                    notifyDataSetChanged();
                }
            }
        };
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Check if position is present in the result array
        if (position < resultList.size()) {
            // When position is beyond the filtered list, all binding is skipped and convertView is
            // returned as it was passed in, which may be null.
            SongData songData = resultList.get(position);

            BasePlaylistViewHolder playlistViewHolder;

            if (convertView == null) {
                // The holder is filled and its fonts set only when a row is first inflated.
                // Recycled rows take it back from the tag, so every per-song value below must be
                // set on each call.
                convertView = inflater.inflate(R.layout.playlist_location_row, null);

                playlistViewHolder = new BasePlaylistViewHolder();

                playlistViewHolder.setIconImageView((ImageView) convertView.findViewById(R.id.playlistLocationAudioIcon));

                playlistViewHolder.setTitleTextView((TextView) convertView.findViewById(R.id.songLocationTitle));
                playlistViewHolder.getTitleTextView().setTypeface(Parameter
                        .GetFrontPanelFontFamily(context), Typeface.BOLD);

                playlistViewHolder.setArtistTextView((TextView) convertView.findViewById(R.id.songLocationArtist));
                playlistViewHolder.getArtistTextView().setTypeface(Parameter
                        .GetFrontPanelFontFamily(context), Typeface.BOLD);

                playlistViewHolder.setAlbumTextView((TextView) convertView.findViewById(R.id.songLocationAlbum));
                playlistViewHolder.getAlbumTextView().setTypeface(Parameter
                        .GetFrontPanelFontFamily(context), Typeface.BOLD);

                playlistViewHolder.setDurationTextView((TextView) convertView.findViewById(R.id.songLocationDuration));
                playlistViewHolder.getDurationTextView().setTypeface(Parameter
                        .GetFrontPanelFontFamily(context), Typeface.BOLD);

                playlistViewHolder.setSongQueueIDTextView(
                        (TextView) convertView.findViewById(R.id.songLocationQueueID));
                playlistViewHolder.getSongQueueIDTextView().setTypeface(Parameter
                        .GetFrontPanelFontFamily(context), Typeface.BOLD);

                convertView.setTag(playlistViewHolder);
            } else {
                // Reuse existing view
                playlistViewHolder = (BasePlaylistViewHolder) convertView.getTag();
            }

            // 1. Set image
            ImageView iconImageView = playlistViewHolder.getIconImageView();
            if (songData.getIconPath() == null) {
                iconImageView.setImageResource(R.drawable.music_note);
            } else {
                Bitmap image;

                // The shared image map caches decoded icons by path. A failed decode is stored as
                // a null value, so containsKey stops the same unreadable file from being decoded
                // again on each redraw, and the null lookup below falls back to the music note.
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

            // 7. Check if queueID is set and add "[" and "]"
            TextView songQueueIDTextView = playlistViewHolder.getSongQueueIDTextView();
            // A queue ID of -1 leaves the tag empty; any other value gets a Q prefix, so 3 becomes
            // "[Q3]".
            if (songData.getQueID() == -1) {
                songQueueIDTextView.setText("");
            } else {
                songQueueIDTextView.setText(String.format("[Q%s]", String.valueOf(songData.getQueID())));
            }
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Returns the one Filter built in the constructor, so every search works against the same
        // source copy.
        return filter;
    }

}
