/*
 * Runs a search query off the UI thread and turns the results into a list of video id strings.
 * onPreExecute shows the optional progress bar, doInBackground builds a YoutubeSearcher from the
 * stored context and collects the ids, and onPostExecute hides the bar again.
 */
package com.app.jernejf.soundEvaluator.UI.playlist.youtube;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.google.api.services.youtube.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchContainer extends
		AsyncTask<String, Void, ArrayList<String>> {
	
	private ProgressBar progressBar;
	private Context context;
	
	public VideoSearchContainer(Context tmpContext,
			ProgressBar tmpProgressBar) {
		this.context = tmpContext;
		this.progressBar = tmpProgressBar;
	}
		
	@Override
	protected ArrayList<String> doInBackground(String... params) {
		try {
			// Only the first parameter is used. An empty or null query skips the search and the
			// method returns null.
			if (!TextUtils.isEmpty(params[0])) {
						YoutubeSearcher youtubeSearcher = new YoutubeSearcher(this.context);
						List<SearchResult> searchResultList = youtubeSearcher.getYoutubeResults(params[0]);
						
						// A null or empty search result also yields null rather than an empty
						// list, so callers must handle null.
						if (searchResultList!=null && searchResultList.size()>0) {
							ArrayList<String> resultIdList = new ArrayList<String>();
							for (SearchResult singleVideo : searchResultList) {
								resultIdList.add(singleVideo.getId().getVideoId());
							}
							return resultIdList;
						}
			}
		} catch (Exception e) {
			// Any failure, including a missing params[0], is printed and ends in the null return
			// below.
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(ArrayList<String> result) {
		if (this.progressBar!=null) {
			this.progressBar.setVisibility(ProgressBar.GONE);
		}
	}
	
	@Override
	protected void onPreExecute() {
		if (this.progressBar!=null) {
			this.progressBar.setVisibility(ProgressBar.VISIBLE);
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

}
