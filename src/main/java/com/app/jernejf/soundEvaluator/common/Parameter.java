package com.app.jernejf.soundEvaluator.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;

import com.app.jernejf.soundEvaluator.UI.popup.InfoPopup;
import com.app.jernejf.soundEvaluator.common.database.DatabaseHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static state and constants shared by the whole application.
 */
public class Parameter {

    /**
     * Extensions of the audio files Android plays. Each has three characters, because callers cut
     * the last four characters off a file name to get its title.
     */
    private static final String[] AUDIO_FILE_EXTENSIONS = {".mp3", ".wav", ".ogg", ".m4a", ".aac", ".amr", ".mid"};
    /**
     * Placeholder key that names no real account; the YouTube player and the search send it.
     */
    private static final String YOUTUBE_API_KEY = "YOUTUBE_API_KEY_PLACEHOLDER";
    private static final String YOUTUBE_IMAGE_DOWNLOAD_QUERY = "https://img.youtube.com/vi/%s/0.jpg";
    private static final String PRIVACY_POLICY_URL = "file:///android_asset/privacy_policy.html";
    private static final String MUSIC_PLAYER_ACTIVITY_BUNDLE_NAME = "musicPlayerActivityBundle";
    private static final String FOLDER_SEPARATOR = "/";
    private static final String PREVIOUS_PATH_SIGN = "..";
    private static final String ROOT_PATH_SIGN_MNT = "/mnt";
    private static final String ROOT_PATH_SIGN_STORAGE = "/storage";
    private static final String MICRO_SD_CARD_STRING = "Micro SD Card" + FOLDER_SEPARATOR;

    private static SharedPreferences settings;
    private static DatabaseHelper databaseHelper;
    /**
     * Cover cache keyed by image path; a null value marks an image that could not be decoded.
     */
    private static HashMap<String, Bitmap> imagesMap = new HashMap<String, Bitmap>();
    private static InfoPopup infoPopup;
    private static ProgressDialog changableProgressDialog;
    private static int maxFileIndex;
    private static int currentFileIndex;
    private static boolean isMusicFoldersLoading;
    private static int screenWidth;
    private static int screenHeight;
    private static int adsCounter;

    public static void SetSettings(SharedPreferences tmpSettings) {
        settings = tmpSettings;
    }

    public static SharedPreferences GetSettings() {
        return settings;
    }

    /**
     * The program hands in its one playlist store at start, so every dialog and worker operation
     * reaches the same store.
     *
     * @param tmpDatabaseHelper The playlist store
     */
    public static void SetDatabaseHelper(DatabaseHelper tmpDatabaseHelper) {
        databaseHelper = tmpDatabaseHelper;
    }

    public static DatabaseHelper GetDatabaseHelper() {
        return databaseHelper;
    }

    public static HashMap<String, Bitmap> GetImagesMap() {
        return imagesMap;
    }

    /**
     * @param tmpContext Context the popup is made with on the first call
     * @return The one info popup, made on the first call and reused afterwards
     */
    public static InfoPopup GetInfoPopup(Context tmpContext) {
        if (infoPopup == null) {
            infoPopup = new InfoPopup(tmpContext);
        }

        return infoPopup;
    }

    /**
     * @param tmpContext Context the dialog is made with on the first call
     * @return The one horizontal progress dialog, from 0 to 100, that shows a folder insert
     */
    public static ProgressDialog GetChangableProgressDialog(Context tmpContext) {
        if (changableProgressDialog == null) {
            changableProgressDialog = new ProgressDialog(tmpContext);
            changableProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            changableProgressDialog.setMax(100);
            changableProgressDialog.setCancelable(false);
            changableProgressDialog.setMessage("Analyzing audio files...");
        }

        return changableProgressDialog;
    }

    /**
     * Dismisses the progress dialog and drops it, so the next call makes a new one.
     */
    public static void DisposeProgressDialog() {
        if (changableProgressDialog != null) {
            changableProgressDialog.dismiss();
            changableProgressDialog = null;
        }
    }

    public static void SetMaxFileIndex(int tmpMaxFileIndex) {
        maxFileIndex = tmpMaxFileIndex;
    }

    public static int GetMaxFileIndex() {
        return maxFileIndex;
    }

    public static void SetCurrentFileIndex(int tmpCurrentFileIndex) {
        currentFileIndex = tmpCurrentFileIndex;
    }

    public static int GetCurrentFileIndex() {
        return currentFileIndex;
    }

    /**
     * No font file ships with the application, so the front panel uses the system's sans serif.
     *
     * @param tmpContext Context of the caller
     * @return Typeface of the front panel texts
     */
    public static Typeface GetFrontPanelFontFamily(Context tmpContext) {
        return Typeface.SANS_SERIF;
    }

    /**
     * @param tmpPath File name or path
     * @return True when it ends with the extension of an audio file Android plays, ignoring case
     */
    public static boolean AudioFileCheck(String tmpPath) {
        if (tmpPath != null) {
            String lowerCasePath = tmpPath.toLowerCase(Locale.US);

            for (String extension : AUDIO_FILE_EXTENSIONS) {
                if (lowerCasePath.endsWith(extension)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only the folder itself is searched, not its sub folders.
     *
     * @param tmpFolder Folder to search
     * @return True when the folder holds at least one audio file
     */
    public static boolean CheckForAudioFolder(File tmpFolder) {
        File[] files = tmpFolder.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.isFile() && AudioFileCheck(file.getName())) {
                    return true;
                }
            }
        }

        return false;
    }

    public static String GetFolderSeparator() {
        return FOLDER_SEPARATOR;
    }

    public static String GetPreviousPathSign() {
        return PREVIOUS_PATH_SIGN;
    }

    public static String GetRootPathSignMNT() {
        return ROOT_PATH_SIGN_MNT;
    }

    public static String GetRootPathSignStorage() {
        return ROOT_PATH_SIGN_STORAGE;
    }

    /**
     * @return Path of the device's shared storage
     */
    public static String GetRootInternalPathSignStorage() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * @return Label of the memory card entry; it ends with the separator, so it shows as a folder
     */
    public static String GetMicroSDCardString() {
        return MICRO_SD_CARD_STRING;
    }

    public static String EmptyString() {
        return "";
    }

    public static boolean AreMusicFoldersLoading() {
        return isMusicFoldersLoading;
    }

    public static void SetMusicFoldersLoading(boolean tmpIsMusicFoldersLoading) {
        isMusicFoldersLoading = tmpIsMusicFoldersLoading;
    }

    public static void SetScreenWidth(int tmpScreenWidth) {
        screenWidth = tmpScreenWidth;
    }

    public static int GetScreenWidth() {
        return screenWidth;
    }

    public static void SetScreenHeight(int tmpScreenHeight) {
        screenHeight = tmpScreenHeight;
    }

    /**
     * @return True: the ads are a stand-in that never delivers an ad
     */
    public static boolean IsAdMobActive() {
        return true;
    }

    /**
     * @return The count of calls with this one: 1 on the first call, so every 5th is a multiple of 5
     */
    public static int GetAdsCounter() {
        return ++adsCounter;
    }

    public static String GetYoutubeAPIKey() {
        return YOUTUBE_API_KEY;
    }

    /**
     * @return Thumbnail URL with one %s for the video id; a setting may point it at another host
     */
    public static String GetYoutubeImageDownloadQuery() {
        return settings == null ? YOUTUBE_IMAGE_DOWNLOAD_QUERY : settings.getString("youtubeImageQuerySetting", YOUTUBE_IMAGE_DOWNLOAD_QUERY);
    }

    /**
     * @return The privacy page shipped in the assets
     */
    public static String GetPrivacyPolicyURL() {
        return PRIVACY_POLICY_URL;
    }

    /**
     * @return Extras key under which a caller hands FileDialogActivity its listener
     */
    public static String GetMusicPlayerActivityBundleName() {
        return MUSIC_PLAYER_ACTIVITY_BUNDLE_NAME;
    }

    /**
     * Asks the runtime to collect garbage.
     */
    public static void FreeMemory() {
        System.gc();
    }
}
