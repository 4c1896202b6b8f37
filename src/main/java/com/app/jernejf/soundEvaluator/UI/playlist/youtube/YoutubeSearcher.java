package com.app.jernejf.soundEvaluator.UI.playlist.youtube;

import android.content.Context;
import android.preference.PreferenceManager;

import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchResult;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Searches the YouTube Data API for videos. The API's root URL is read from the setting
 * youtubeRootUrlSetting of the default shared preferences; without it the real service is asked.
 */
public class YoutubeSearcher {

	private static final String ROOT_URL_SETTING = "youtubeRootUrlSetting";
	private static final long MAX_RESULTS = 10;

	private YouTube youtube;

	public YoutubeSearcher(Context tmpContext) {
		String rootUrl = PreferenceManager.getDefaultSharedPreferences(tmpContext)
				.getString(ROOT_URL_SETTING, YouTube.DEFAULT_ROOT_URL);

		this.youtube = new YouTube.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
				.setApplicationName(tmpContext.getString(R.string.applicationName))
				.setRootUrl(rootUrl)
				.build();
	}

	/**
	 * Runs on the calling thread, which must not be the main thread.
	 *
	 * @param tmpQuery Search text, such as "artist title"
	 * @return Videos matching the query, with their ids and titles; null or empty when none match
	 * @throws IOException The service can't be reached or answers with an error
	 */
	public List<SearchResult> getYoutubeResults(String tmpQuery) throws IOException {
		YouTube.Search.List search = this.youtube.search().list(Arrays.asList("id", "snippet"));
		search.setKey(Parameter.GetYoutubeAPIKey());
		search.setQ(tmpQuery);
		search.setType(Collections.singletonList("video"));
		search.setFields("items(id/videoId,snippet/title)");
		search.setMaxResults(MAX_RESULTS);

		return search.execute().getItems();
	}
}
