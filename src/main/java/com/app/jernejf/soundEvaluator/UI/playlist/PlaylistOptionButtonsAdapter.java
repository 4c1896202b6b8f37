/*
 * Supplies four image buttons and routes their taps to a listener from the playlist screen, and
 * adds audio files or folders to the current playlist. A tap at positions 0 to 3 calls one
 * listener action and then OnOptionButtonTouch. The add path starts in ShowAddAudioPopup, whose
 * items open a lazily created FileExplorerDialog. That dialog reports the pick back through
 * OnFileSelected, because this adapter registers itself as its listener. A single file is inserted
 * through ProgressWorker on the calling thread, while a folder is inserted on a new thread with
 * its own Looper and the result is passed back to the UI thread.
 */
package com.app.jernejf.soundEvaluator.UI.playlist;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.UI.Explorer.FileExplorerDialog;
import com.app.jernejf.soundEvaluator.UI.Explorer.enums.FileExplorerType;
import com.app.jernejf.soundEvaluator.UI.playlist.action.IPlaylistAudioListener;
import com.app.jernejf.soundEvaluator.UI.playlist.action.IPlaylistOptionButtonsListener;
import com.app.jernejf.soundEvaluator.UI.playlist.enums.MessageDialogType;
import com.app.jernejf.soundEvaluator.UI.popup.AddSongPopup;
import com.app.jernejf.soundEvaluator.UI.popup.AddSongPopupItem;
import com.app.jernejf.soundEvaluator.UI.popup.enums.PopupItemAction;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.data.SongData;
import com.app.jernejf.soundEvaluator.common.progress.ProgressWorker;
import com.app.jernejf.soundEvaluator.common.progress.enums.ProgressWorkerObject;
import com.app.jernejf.soundEvaluator.common.progress.enums.ProgressWorkerType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * BaseAdapter for Playlist option buttons
 */
public class PlaylistOptionButtonsAdapter extends BaseAdapter implements IPlaylistAudioListener {

    // References to our images
    private Integer[] images = new Integer[]{R.drawable.trash, R.drawable.rename, R.drawable.jump, R.drawable.list
    };

    private Context context;

    /**
     * Holds each ImageView that getView creates, so callers can reach the buttons; recycled views
     * are not added again.
     */
    private ArrayList<View> optionButtonsList;

    private IPlaylistOptionButtonsListener playlistOptionButtonsListener;

    /**
     * Created on first use by GetFileExplorerDialog and reused for later picks.
     */
    private FileExplorerDialog fileExplorerDialog; // FileExplorer

    /**
     * Built on the first ShowAddAudioPopup call; later calls only show it again.
     */
    private AddSongPopup popup;

    public PlaylistOptionButtonsAdapter(Context tmpContext,
                                        IPlaylistOptionButtonsListener tmpPlaylistOptionButtonsListener) {
        context = tmpContext;
        playlistOptionButtonsListener = tmpPlaylistOptionButtonsListener;
    }

    public int getCount() {
        // The button count is the length of the images array, so the positions seen by getView and
        // OnClick run from 0 to 3.
        return images.length;
    }

    public Object getItem(int position) {
        // Buttons carry no data item, so getView and OnClick work from the position alone.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(context);
            imageView.setPadding(0, 0, 0, 0);

            // Only newly created views are recorded, so a recycled view is never listed twice.
            GetOptionButtonsList().add(imageView);
        } else {
            imageView = (ImageView) convertView;
        }
        // Background and click listener are set for every position, so a recycled convertView
        // shows and does what its new position does.
        imageView.setBackgroundResource(images[position]);

        // The listener captures this call's position, which OnClick maps to an action.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClick(position, v);
            }
        });
        return imageView;
    }

    public void ShowAddAudioPopup(View v) {
        if (popup == null) {
            // Create new items
            AddSongPopupItem addFile = new AddSongPopupItem(context.getResources().getString(R.string.addSingleAudio),
                    GetAudioFileDialogListener(FileExplorerType.SingleAudioFile), PopupItemAction.AddSingleAudioFile);
            AddSongPopupItem addFolder = new AddSongPopupItem(context.getResources().getString(R.string.addAudioFolder),
                    GetAudioFileDialogListener(FileExplorerType.AudioFolder), PopupItemAction.AddAudioFolder);

            // Create new popup
            popup = new AddSongPopup(context);
            popup.addItem(addFile);
            popup.addItem(addFolder);
        }

        popup.show(v);
    }

    /**
     * Each item's listener opens the explorer for its own type and then dismisses the popup. popup
     * is set by then, because these listeners are only built inside ShowAddAudioPopup right before
     * it is assigned.
     */
    private View.OnClickListener GetAudioFileDialogListener(final FileExplorerType fileExplorerType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetFileExplorerDialog().Show(fileExplorerType);
                popup.dismiss();
            }
        };
    }

    private FileExplorerDialog GetFileExplorerDialog() {
        if (fileExplorerDialog == null) {
            fileExplorerDialog = new FileExplorerDialog(context);
            // Registering this adapter is what routes a chosen file back to OnFileSelected.
            fileExplorerDialog.SetActionListener(this);
        }
        return fileExplorerDialog;
    }

    /**
     * Positions 0 to 3 map to delete, rename, jump in queue and open queue. Any tap, matched or
     * not, is then followed by OnOptionButtonTouch when a listener is set.
     */
    private void OnClick(int position, View v) {
        if (position == 0) { // Delete
            if (playlistOptionButtonsListener != null) {
                playlistOptionButtonsListener.ResetDeletePanelOption();
            }
        } else if (position == 1) { // Rename
            if (playlistOptionButtonsListener != null) {
                playlistOptionButtonsListener.ResetRenameObjectOptions();
            }
        } else if (position == 2) { // Jump to position in queue
            if (playlistOptionButtonsListener != null) {
                playlistOptionButtonsListener.OpenLocationPopup();
            }
        } else if (position == 3) { // Open queue popup
            if (playlistOptionButtonsListener != null) {
                playlistOptionButtonsListener.OpenQueuePopup();
            }
        }

        if (playlistOptionButtonsListener != null) {
            playlistOptionButtonsListener.OnOptionButtonTouch();
        }
    }

    /**
     * Creates the list on the first call, so callers never get null, even before getView has run.
     */
    public ArrayList<View> GetOptionButtonsList() {
        if (optionButtonsList == null) {
            optionButtonsList = new ArrayList<>();
        }
        return optionButtonsList;

    }

    @Override
    public void OnFileSelected(File file, FileExplorerType fileExplorerType) {
        // With a null file or no listener nothing happens.
        if (file != null) {
            if (playlistOptionButtonsListener != null) {
                // The worker reads its inputs from this map: the picked file, whether it is a
                // single file or a folder, and the target playlist ID taken from the listener.
                final HashMap<Object, Object> operationHashMap = new HashMap<>();
                operationHashMap.put(ProgressWorkerObject.File, file);
                operationHashMap.put(ProgressWorkerObject.FileExplorerType, fileExplorerType);
                operationHashMap.put(ProgressWorkerObject.PlaylistID, playlistOptionButtonsListener.GetPlaylistId());

                if (fileExplorerType == FileExplorerType.SingleAudioFile) {
                    // For a single file the worker result is cast to one SongData. On a null
                    // result the playlist is left unchanged; otherwise the song is added and the
                    // playlist reset.
                    SongData result = (SongData) ProgressWorker.Show(context, ProgressWorkerType.AudioTrackInsertOperation,
                            operationHashMap, true);
                    if (result != null) {
                        if (playlistOptionButtonsListener != null) {
                            playlistOptionButtonsListener.AddSongToPlaylist(result);
                            playlistOptionButtonsListener.ResetPlaylist();
                        }
                    }
                } else if (fileExplorerType == FileExplorerType.AudioFolder) {
                    // Show analyze dialog
                    Parameter.GetChangableProgressDialog(context).show();

                    // The folder insert runs off the UI thread. Looper.prepare gives the new
                    // thread a message queue, which the no-argument Handler requires, and the
                    // posted job only starts once Looper.loop runs below.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            Looper.prepare();

                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Here the worker result is cast to a list of SongData,
                                        // one per track found in the folder.
                                        final ArrayList<SongData> folderResult = (ArrayList<SongData>) ProgressWorker.Show(context,
                                                ProgressWorkerType.AudioTrackInsertOperation,
                                                operationHashMap, false);

                                        // Listener calls change the playlist views, so they are
                                        // posted to the UI thread. This requires context to be an
                                        // Activity, since it is cast to one here.
                                        if (folderResult != null) {
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (playlistOptionButtonsListener != null) {
                                                        playlistOptionButtonsListener.AddSongsToPlaylist(folderResult);
                                                        playlistOptionButtonsListener.ResetPlaylist();
                                                    }
                                                }
                                            });
                                        }

                                        // The insert is done: quitting this thread's Looper ends the
                                        // thread. After an error it goes on, as the error dialog
                                        // runs on it.
                                        Looper.myLooper().quit();
                                    } catch (Exception e) {
                                        // On any exception its message is shown in an error dialog
                                        // created from this worker thread.
                                        MessageDialog dialog = new MessageDialog(context);
                                        dialog.Show(null, MessageDialogType.Error,
                                                context.getResources().getString(R.string.error),
                                                e.getMessage());
                                    } finally {
                                        // Close dialog and free memory
                                        Parameter.GetChangableProgressDialog(context).dismiss();
                                        // Runs after both success and failure, so the progress
                                        // dialog shown before the thread started is closed either
                                        // way.
                                        Parameter.FreeMemory();
                                    }
                                }
                            });

                            if (Looper.myLooper() != null) {
                                // Blocks here, processing the posted job, until quit is called on
                                // this Looper.
                                Looper.loop();
                            }
                        }
                    };
                    thread.start();
                }
            }
        }
    }
}
