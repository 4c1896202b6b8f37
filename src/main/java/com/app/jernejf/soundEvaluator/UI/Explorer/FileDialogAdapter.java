package com.app.jernejf.soundEvaluator.UI.Explorer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.data.FileExplorerData;

import java.io.File;
import java.util.ArrayList;

/**
 * This class extends the {@link ArrayAdapter} and provides views for the ListView.
 */
public class FileDialogAdapter extends ArrayAdapter<FileExplorerData> {
    /**
     * Shared across getView calls. It is reset to null only in the readable-folder branch.
     */
    private File file;

    /**
     * List of all the items from the internal storage
     */
    private ArrayList<FileExplorerData> itemsList;

    /**
     * Layout inflater
     */
    private LayoutInflater inflater;

    /**
     * Context of the application
     */
    private Context context;

    /**
     * Default constructor of the class.
     *
     * @param tmpContext   Activity context
     * @param tmpItemsList List of objects which contain data for the file item
     */
    public FileDialogAdapter(Context tmpContext, ArrayList<FileExplorerData> tmpItemsList) {
        super(tmpContext, R.layout.file_dialog_row, tmpItemsList);
        this.context = tmpContext;
        // Items are read from the same list handed to the superclass.
        this.itemsList = tmpItemsList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * This function returns a view of the item in the list view.
     *
     * @param position    Position of item in the list.
     * @param convertView Convert view
     * @param parent      Parent view
     * @return Returns the view of the file in the list within its data (FileID, original location...)
     */
    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        FileExplorerData item = itemsList.get(position);
        if (convertView == null) {
            // A recycled row is reused. Only a new row is inflated, without a parent.
            convertView = inflater.inflate(R.layout.file_dialog_row, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.fileDescription);
        // Folder entries carry the separator in their name. It is removed for display only.
        textView.setText(item.GetName().replace(Parameter.GetFolderSeparator(),""));
        // Padding is in pixels.
        textView.setCompoundDrawablePadding(6);
        TextView pathTextView = (TextView) convertView.findViewById(R.id.filePathDescription);

        // A name containing the separator marks a folder entry. This includes the root shortcuts
        // and the previous-path entry.
        if ((item != null) && item.GetName().contains(Parameter.GetFolderSeparator())) {
            if (item.GetPath() != null) {
                // The previous-path entry shows no path text; every other folder shows its full
                // path.
                if (item.GetPath().compareTo(Parameter.GetPreviousPathSign()) != 0) {
                    pathTextView.setText(item.GetPath());
                } else {
                    pathTextView.setText(Parameter.EmptyString());
                }
                this.file = new File(item.GetPath());
                // A readable folder gets the audio or plain folder icon, depending on
                // CheckForAudioFolder. An unreadable one gets the denied icon.
                if ((file != null) && this.file.canRead()) {
                    if (Parameter.CheckForAudioFolder(this.file)) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.audio_folder), null, null, null);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.folder), null, null, null);
                    }
                    this.file = null;
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.folder_deneid), null, null, null);
                }
            } else {
                // A folder entry with a null path, such as a parent entry at the file system root,
                // gets the plain folder icon and no path.
                pathTextView.setText(Parameter.EmptyString());
                textView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.folder), null, null, null);
            }
        } else if (Parameter.AudioFileCheck(item.GetName())) {
            pathTextView.setText(Parameter.EmptyString());
            textView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.music_note), null, null, null);
        } else {
            pathTextView.setText(Parameter.EmptyString());
            textView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.file), null, null, null);
        }
        return convertView;
    }
}
