/*
 * Backs a playlist list view with songs that can be searched by text, and draws each row with a
 * cover icon, title, artist, duration, a YouTube icon and a collapsible container. Two lists are
 * kept: resultList is a full snapshot set by FinalizeDataSetChanged, and songsList is what the
 * rows show, what getCount and getItem read, and what the filter rewrites. FinalizeDataSetChanged
 * must run before any filtering, because performFiltering reads resultList on every call and it
 * stays null until then. Two boolean arrays indexed by row position hold each row's icon
 * visibility and expansion, and the filter resets both. A single slider view, set from outside, is
 * moved into whichever expanded row is bound.
 */
package com.app.jernejf.soundEvaluator.UI.playlist;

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
import android.widget.LinearLayout;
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
 * getCount, getItem and getItemId are overridden to read songsList, so the row count and contents
 * follow the filter rather than the list handed to the base class.
 */
public class PlaylistRowAdapterV15 extends ArrayAdapter<SongData> implements Filterable
{
    /**
     * Kept for the inflater lookup and for the row font.
     */
    private Context context;
    /**
     * Full song snapshot used as the source for every search; null until FinalizeDataSetChanged is
     * called.
     */
    private ArrayList<SongData> resultList;
    /**
     * Rows currently shown; filter results are written into it, either in place or as a new copy.
     */
    private ArrayList<SongData> songsList;
    private LayoutInflater inflater;
    /**
     * Built once in the constructor and returned by getFilter, so every search reuses this object.
     */
    private Filter filter;
    /**
     * One slider view shared by all rows; while it is null, expanded rows show no slider.
     */
    private SliderLayout slider;
    private boolean[] youtubeContainerVisibleStateArray;//which of the youtube containers are expanded
    private boolean[] youtubeContainerIconVisibleStateArray;//which of the youtube icons are visible

    private AdView adView;

    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    public PlaylistRowAdapterV15(Context tmpContext, ArrayList<SongData> tmpSongsList)
    {
        //the adapter and the songs list share the same (never null) list instance
        super(tmpContext, R.layout.playlist_row, tmpSongsList = (tmpSongsList != null) ? tmpSongsList : new ArrayList<SongData>());

        this.context = tmpContext;
        this.songsList = tmpSongsList;

        // Looked up once here and reused for every new row in getView.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        filter = new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults results = new FilterResults();

                // if constraint is empty return the all result  ...
                if(constraint != null && constraint.length() != 0)
                {
                    // create an temporary ArrayList to store the filter search result  ...
                    ArrayList<SongData> tmpList = new ArrayList<>();
                    // Both the query and each field are upper-cased, so matching ignores case; for
                    // example, "beat" becomes "BEAT" and matches the title "Beat It".
                    String searchString = constraint.toString().toUpperCase();

                    //search in the result list ...
                    for(SongData songData : resultList)
                    {
                        // A song is kept when the query is a substring of its title, artist or
                        // album; one field is enough.
                        if(songData.getTitle().toUpperCase().contains(searchString) ||
                           songData.getArtist().toUpperCase().contains(searchString) ||
                           songData.getAlbum().toUpperCase().contains(searchString))
                        {
                            //add result item to the list  ...
                            tmpList.add(songData);
                        }
                    }

                    // put the result to filterResults variable ...
                    results.values = tmpList;
                    results.count = tmpList.size();

                    //reset visible array state
                    ClearArrayState(youtubeContainerVisibleStateArray);
                    // Filtering changes which song sits at each position, so flags stored for the
                    // old positions would land on other songs; both arrays are reset to all false.
                    ClearArrayState(youtubeContainerIconVisibleStateArray);
                }
                else
                {
                    // An empty or null query returns the snapshot itself, without copying it.
                    results.values = resultList;
                    results.count = resultList.size();
                }

                //return filtered results ...
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // The count is zero when nothing matched or the snapshot is empty; in both cases
                // the rows fall back to a copy of the full snapshot. For example, with 3 songs and
                // the query "zzz", nothing matches and all 3 songs are shown.
                if(results.count == 0)
                {
                    if(resultList == null)
                    {
                        resultList = new ArrayList<>();
                    }

                    // ArrayList.clone is a shallow copy, so songsList and resultList become
                    // separate lists that hold the same SongData objects.
                    songsList = (ArrayList<SongData>)resultList.clone();

                    notifyDataSetChanged();
                }
                else
                {
                    // Matches are copied into the existing list. When results.values is the
                    // snapshot itself (empty query), only its contents are copied, so clearing
                    // songsList does not empty the snapshot.
                    songsList.clear();
                    songsList.addAll((ArrayList<SongData>) results.values);

                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Stores a shallow copy as the filtering source, so later edits to the passed list do not
     * reach the snapshot until this is called again.
     */
    public void FinalizeDataSetChanged(ArrayList<SongData> tmpSongsList)
    {
        this.resultList = (ArrayList<SongData>)tmpSongsList.clone();
    }

    /**
     * Returns the live list the rows read, not a copy; changing it changes what the adapter
     * reports.
     */
    public ArrayList<SongData> GetFilterSongsList()
    {
        return songsList;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public View getView(int position, View convertView,  ViewGroup parent)
    {
        View view = convertView;

        PlaylistViewHolder playlistViewHolder;

        // Read before the row is built; position has to be below songsList.size().
        SongData songData = songsList.get(position);

        // A new row is inflated once and its child views are cached in a holder stored in the
        // view's tag. A recycled row only reads that tag back.
        if(convertView  == null)
        {
            view = inflater.inflate(R.layout.playlist_row, null);

            playlistViewHolder = new PlaylistViewHolder();

            playlistViewHolder.setIconImageView((ImageView)view.findViewById(R.id.playlistAudioIcon));

            playlistViewHolder.setTitleTextView((TextView)view.findViewById(R.id.songTitle));
            // The same font from Parameter is applied in bold to the title, artist and duration
            // text.
            playlistViewHolder.getTitleTextView().setTypeface(Parameter.GetFrontPanelFontFamily(this.context), Typeface.BOLD);

            playlistViewHolder.setArtistTextView((TextView)view.findViewById(R.id.songArtist));
            playlistViewHolder.getArtistTextView().setTypeface(Parameter.GetFrontPanelFontFamily(this.context), Typeface.BOLD);

            playlistViewHolder.setDurationTextView((TextView)view.findViewById(R.id.songDuration));
            playlistViewHolder.getDurationTextView().setTypeface(Parameter.GetFrontPanelFontFamily(this.context), Typeface.BOLD);

            playlistViewHolder.setYoutubeIconImageView((ImageView)view.findViewById(R.id.youtubeIcon));
            playlistViewHolder.getYoutubeIconImageView().setTag(null);

            playlistViewHolder.setYoutubeContainer((ExpandableRelativeLayout)view.findViewById(R.id.youtubeContainer));
            // New rows start collapsed; the real state is set further down from the state array.
            playlistViewHolder.getYoutubeContainer().setExpanded(false);

            view.setTag(playlistViewHolder);
        }
        else
        {
            playlistViewHolder = (PlaylistViewHolder)view.getTag();
        }

        if(songData != null)
        {
            Bitmap songIcon;
            ImageView iconImageView = playlistViewHolder.getIconImageView();

            if(songData.getIconPath() == null)//no picture available?
            {
                iconImageView.setImageResource(R.drawable.music_note);
            }
            else
            {
                // Each icon path is decoded at most once while its map entry stays; the bitmap is
                // then served from the shared images map.
                if(!Parameter.GetImagesMap().containsKey(songData.getIconPath()))
                {
                    songIcon = BitmapFactory.decodeFile(songData.getIconPath());

                    if (songIcon != null)
                    {
                        Parameter.GetImagesMap().put(songData.getIconPath(), songIcon);
                    }
                    else
                    {
                        // A failed decode is still stored under its path, so the containsKey check
                        // above skips decoding that path on later calls.
                        Parameter.GetImagesMap().put(songData.getIconPath(), null);
                    }
                }

                // A path that failed to decode gets the same music-note placeholder as a song with
                // no icon path.
                if(Parameter.GetImagesMap().get(songData.getIconPath()) == null)
                {
                    iconImageView.setImageResource(R.drawable.music_note);
                }
                else
                {
                    iconImageView.setImageBitmap(Parameter.GetImagesMap().get(songData.getIconPath()));
                }
            }

            TextView titleTextView = playlistViewHolder.getTitleTextView();
            titleTextView.setText(songData.getTitle());

            TextView artistTextView = playlistViewHolder.getArtistTextView();
            artistTextView.setText(songData.getArtist());

            TextView durationTextView = playlistViewHolder.getDurationTextView();
            durationTextView.setText(Utility.GetDurationString(songData.getDuration()));

            ImageView youtubeIconImageView = playlistViewHolder.getYoutubeIconImageView();

            // The getter resizes the array to songsList.size() when it is too short, so any
            // position below that size is in range.
            if(GetYoutubeContainerIconVisibleStateArray()[position])
            {
                youtubeIconImageView.setVisibility(View.VISIBLE);
            }
            else
            {
                youtubeIconImageView.setVisibility(View.GONE);
            }

            ExpandableRelativeLayout youtubeContainer =playlistViewHolder.getYoutubeContainer();

            // Both branches set the expansion state, because a recycled row keeps the state from
            // the song it showed before.
            if(GetYoutubeContainerVisibleStateArray()[position])
            {
                LinearLayout youtubeContainerContentHolder = (LinearLayout)youtubeContainer.findViewById(R.id.youtubeContainerContentHolder);

                // A view can have only one parent, so the slider is detached from its current row,
                // if it is in one, before being added here.
                if(GetSlider() != null)
                {
                    if(GetSlider().getParent() != null)
                    {
                        ((ViewGroup)GetSlider().getParent()).removeView(GetSlider());//remove slider if it is already attached to other container
                    }

                    youtubeContainerContentHolder.addView(GetSlider());//only one slider for all containers
                }

                youtubeContainer.setExpanded(true);
            }
            else
            {
                youtubeContainer.setExpanded(false);
            }
        }

        return view;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean[] GetYoutubeContainerIconVisibleStateArray()
    {
        // The array is sized from songsList on first use and made anew, cleared, when songsList
        // has grown past it, so every shown position is in range.
        if(youtubeContainerIconVisibleStateArray == null || youtubeContainerIconVisibleStateArray.length < songsList.size())
        {
            youtubeContainerIconVisibleStateArray = new boolean[songsList.size()];
        }

        return youtubeContainerIconVisibleStateArray;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean[] GetYoutubeContainerVisibleStateArray()
    {
        // Sized the same way as the icon array. For example, with 5 songs the length is 5; if
        // songsList grows to 8, a new array of 8 false values replaces it and earlier flags are
        // lost; if the list shrinks, the longer array is kept.
        if(youtubeContainerVisibleStateArray == null || youtubeContainerVisibleStateArray.length < songsList.size())
        {
            youtubeContainerVisibleStateArray = new boolean[songsList.size()];
        }

        return youtubeContainerVisibleStateArray;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    public SliderLayout GetSlider()
    {
        return slider;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void SetSlider(SliderLayout tmpSlider)
    {
        // Only stores the reference; the slider is attached to a row the next time getView binds
        // an expanded row.
        slider = tmpSlider;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void ClearArrayState(boolean[] array)
    {
        // A null or empty array is left as it is.
        if(array != null && array.length > 0)
        {
            for (int idx = 0; idx < array.length; idx++)
            {
                array[idx] = false;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public Filter getFilter()
    {
        return filter;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public int getCount()
    {
        return songsList.size();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public SongData getItem(int index)
    {
        return songsList.get(index);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public long getItemId(int position)
    {
        // The id comes from the song, not from its position, so it stays with the song when
        // filtering reorders the rows.
        return songsList.get(position).getId();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
}
