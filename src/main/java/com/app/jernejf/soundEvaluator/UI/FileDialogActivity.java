package com.app.jernejf.soundEvaluator.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.UI.Explorer.FileExplorer;
import com.app.jernejf.soundEvaluator.UI.action.IFileDialogItemListener;
import com.app.jernejf.soundEvaluator.UI.action.IMusicPlayerListener;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.data.SongData;

import java.io.File;

/**
 * Class which represent the main interface for choosing the audio files from storage. This activity cant be started by itself!
 */
public class FileDialogActivity extends Activity implements IFileDialogItemListener {
    /**
     * FileDialogLayout basic layout
     */
    private FileExplorer fileDialogLayout;

    private IMusicPlayerListener musicPlayerListener;

    /**
     * Default method called when activity starts
     *
     * @param savedInstanceState Bundle object containing the activity's previous state, null if the activity is being
     *                           started for the first time
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.file_dialog);
        this.fileDialogLayout = (FileExplorer) this.findViewById(R.id.fileDialogLayout);
        fileDialogLayout.setIFolderItemListener(this);
        Bundle musicPlayerInterfaceBundle = getIntent().getExtras();
        // The launching intent must carry extras with the serializable listener under this key.
        // Without extras, getExtras returns null and this line throws.
        this.musicPlayerListener = (IMusicPlayerListener) musicPlayerInterfaceBundle.getSerializable(Parameter.GetMusicPlayerActivityBundleName());
        fileDialogLayout.LoadMusicDirectories();
    }

    /**
     * Function is called when the file was clicked. It should contain all required actions which file has to perform on click
     *
     * @param file The file triggered the click
     */
    @Override
    public void OnFileClicked(File file) {
        // Clicks are ignored, and the activity stays open, unless a listener exists and the name
        // passes the audio check.
        if (this.musicPlayerListener != null && Parameter.AudioFileCheck(file.getName())) {
            SongData songData = new SongData();
            songData.setPath(file.getPath());
            songData.setTitle(file.getName());
            musicPlayerListener.OnFileLoad(songData);
            this.finish();
        }
    }

    /**
     * Function is triggered when the directory is not readable
     *
     * @param file The file which triggered the event
     */
    @Override
    public void OnFileUnreadable(File file) {
        Toast toast = Toast.makeText(getApplicationContext(), String.format("Folder [%s] is not readable!",file.getName()), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
}
