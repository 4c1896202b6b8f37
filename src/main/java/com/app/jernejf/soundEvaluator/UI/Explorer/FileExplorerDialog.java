/*
 * Shows a titled dialog around an inflated file-browser view and turns the user's picks into calls
 * on a playlist listener. Show builds the dialog and registers this object as the browser's item
 * callback. It loads the music directories once the dialog appears and, in folder mode, replaces
 * the Reset and Open handlers after showing it. Browser callbacks return through OnFileUnreadable,
 * which warns, and OnFileClicked, which forwards a single file and closes the dialog.
 */
package com.app.jernejf.soundEvaluator.UI.Explorer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.UI.Explorer.enums.FileExplorerType;
import com.app.jernejf.soundEvaluator.UI.action.IFileDialogItemListener;
import com.app.jernejf.soundEvaluator.UI.playlist.MessageDialog;
import com.app.jernejf.soundEvaluator.UI.playlist.action.IPlaylistAudioListener;
import com.app.jernejf.soundEvaluator.UI.playlist.enums.MessageDialogType;
import com.app.jernejf.soundEvaluator.common.Parameter;

import java.io.File;

public class FileExplorerDialog implements IFileDialogItemListener
{
    private Context context;

    private AlertDialog fileDialog;
    private FileExplorer fileDialogLayout;
    /**
     * May stay null; OnFileClicked then ignores every click and leaves the dialog open.
     */
    private IPlaylistAudioListener playlistAudioListener;

    public FileExplorerDialog(Context tmpContext)
    {
        this.context = tmpContext;
    }

    public void SetActionListener(IPlaylistAudioListener tmpPlaylistAudioListener)
    {
        playlistAudioListener = tmpPlaylistAudioListener;
    }

    @SuppressLint("InflateParams")
    public void Show(final FileExplorerType fileExplorerType)
    {
        AlertDialog.Builder inputDialogBuilder = new AlertDialog.Builder(context);
        inputDialogBuilder.setTitle(R.string.audioFileExplorer);

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fileDialogView = layoutInflater.inflate(R.layout.file_dialog, null);

        fileDialogLayout = (FileExplorer)fileDialogView.findViewById(R.id.fileDialogLayout);
        fileDialogLayout.setIFolderItemListener(this);

        inputDialogBuilder.setView(fileDialogView);
        // These empty builder listeners only create the buttons; Android still closes the dialog
        // when one is pressed, unless its handler is replaced after show as done below.
        inputDialogBuilder.setNeutralButton(R.string.reset, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {}
        });
        inputDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {}
        });

        // Open exists only in folder mode, so the BUTTON_POSITIVE lookup below is made only where
        // that button was created.
        if(fileExplorerType == FileExplorerType.AudioFolder)
        {
            inputDialogBuilder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {}
            });
        }

        fileDialog = inputDialogBuilder.create();
        // Directories load each time the dialog is shown, not when it is built.
        fileDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // Load Directories
                fileDialogLayout.LoadMusicDirectories();
            }
        });
        fileDialog.show();

        // getButton returns a button only after show() has created it, so this must follow it. A
        // View listener set here replaces the dialog's own handler and keeps the dialog open after
        // Reset or a rejected Open. In single-file mode Reset keeps its default and just closes
        // the dialog.
        if(fileExplorerType == FileExplorerType.AudioFolder)
        {
            fileDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reset
                    fileDialogLayout.ResetMusicFolders();
                }
            });
            fileDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Open
                    File file = new File(fileDialogLayout.getCurrentDirectoryPath());

                    if(file.isDirectory() && Parameter.CheckForAudioFolder(file))
                    {
                        // Valid audio directory
                        playlistAudioListener.OnFileSelected(file, FileExplorerType.AudioFolder);
                        fileDialog.dismiss();
                        Parameter.FreeMemory();
                    }
                    else
                    {
                        MessageDialog dialog = new MessageDialog(context);
                        // The warning keeps the dialog open so another folder can be chosen; it
                        // names only the last path segment, e.g. Music for /storage/Music.
                        dialog.Show(null, MessageDialogType.Warning, context.getResources().getString(R.string.warning), String.format("Directory [%s] is not an audio Directory!", file.getName()));
                    }
                }
            });
        }
    }

    @Override
    public void OnFileUnreadable(File file)
    {
        MessageDialog dialog = new MessageDialog(context);
        dialog.Show(null, MessageDialogType.Warning, context.getResources().getString(R.string.warning), String.format("Directory [%s] is not readable!", file.getName()));
    }

    @Override
    public void OnFileClicked(File file)
    {
        if(playlistAudioListener != null)
        {
            // A clicked directory is not forwarded, yet the dialog below still closes.
            if(file.isFile())
            {
                // Load Single Audio File
                playlistAudioListener.OnFileSelected(file, FileExplorerType.SingleAudioFile);
            }

            fileDialog.dismiss();
        }
    }
}
