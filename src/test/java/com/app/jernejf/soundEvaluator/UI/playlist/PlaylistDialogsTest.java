/*
 * Drives the playlist add and delete dialogs on a started MainActivity and checks the playlist
 * titles stored through Parameter's database helper. Each test shows a dialog and takes the latest
 * AlertDialog from Robolectric's shadow. It then presses buttons through Press, so posted work
 * runs, and records what the dialog's listener receives in told. The add test checks that a blank
 * name keeps the dialog open with a toast and that a padded name is stored trimmed. The delete
 * test checks the no-selection message, then the confirmation question, then that only the checked
 * playlist is removed.
 */
package com.app.jernejf.soundEvaluator.UI.playlist;

import android.app.AlertDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.app.jernejf.soundEvaluator.MainActivity;
import com.app.jernejf.soundEvaluator.Player;
import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.UI.playlist.action.IPlaylistCreationListener;
import com.app.jernejf.soundEvaluator.UI.playlist.action.IPlaylistDeleteListener;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.data.PlaylistData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A caller's playlist add and delete dialogs change the playlist store.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDialogsTest {

    /**
     * Values handed to the dialog listeners, in call order; each test compares its string form, so
     * an extra call or a different value changes the expected text.
     */
    private final List<Object> told = new ArrayList<>();

    /**
     * Lists the stored titles in the helper's order as a List string such as "[Morning, Evening]";
     * an empty store reads "[]".
     */
    static String Titles() {
        List<String> titles = new ArrayList<>();
        for (PlaylistData playlistData : Parameter.GetDatabaseHelper().GetPlaylistsData()) {
            titles.add(playlistData.getTitle());
        }
        return titles.toString();
    }

    private static void Press(AlertDialog tmpDialog, int tmpButton) {
        tmpDialog.getButton(tmpButton).performClick();
        // Runs what the click posted to the main looper, such as a toast, a follow-up dialog or a
        // dismissal, before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ANameCreatesAPlaylistAndAnEmptyNameGivesANotice() throws Exception {
        MainActivity mainActivity = Player.Start();
        PlaylistAddDialog addDialog = new PlaylistAddDialog(mainActivity,
                (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
        addDialog.SetActionListener(new IPlaylistCreationListener() {
            @Override
            public void OnConfirm(boolean confirmed) {
                told.add(confirmed);
            }
        });
        addDialog.Show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The view set on the add dialog is cast straight to the name field, so the cast fails if
        // the dialog wraps the field in a layout.
        EditText name = (EditText) shadowOf(dialog).getView();

        // Spaces only: the positive button must neither close the dialog nor add a playlist, only
        // show the empty-name toast.
        name.setText("   ");
        Press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(mainActivity.getString(R.string.playlistEmtyString), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("[]", Titles());

        // The stored title "Road trip" shows that the surrounding spaces are dropped, and the
        // listener is told true exactly once.
        name.setText(" Road trip ");
        Press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("[Road trip]", Titles());
        assertEquals("[true]", told.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void CheckedPlaylistsAreDeletedAfterConfirmingAndNoneCheckedGivesANotice() throws Exception {
        MainActivity mainActivity = Player.Start();
        Parameter.GetDatabaseHelper().AddPlaylist("Morning");
        Parameter.GetDatabaseHelper().AddPlaylist("Evening");
        PlaylistDeleteDialog deleteDialog = new PlaylistDeleteDialog(mainActivity);
        deleteDialog.SetActionListener(new IPlaylistDeleteListener() {
            @Override
            public void OnConfirm(boolean confirmed, Object data) {
                told.add(confirmed);
                told.add(((ArrayList<PlaylistData>) data).get(0).getTitle());
            }
        });
        deleteDialog.Show();
        // Runs work posted by Show before the dialog and its list rows are read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // Nothing is checked yet, so confirming opens a message dialog with the selection notice
        // instead of deleting anything.
        Press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(mainActivity.getString(R.string.playlistSelection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The first row's tag holds its CheckBox; clicking it checks "Morning", the first stored
        // playlist.
        ListView list = (ListView) dialog.findViewById(R.id.deletePlaylistArray);
        ((CheckBox) list.getChildAt(0).getTag()).performClick();
        Press(dialog, AlertDialog.BUTTON_POSITIVE);
        // A checked playlist leads to a confirmation question first, and the store keeps both
        // titles until that question is answered.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mainActivity.getString(R.string.deletePlaylistQuestion), shadowOf(question).getMessage().toString());
        assertEquals("[Morning, Evening]", Titles());
        Press(question, AlertDialog.BUTTON_POSITIVE);

        assertEquals("[Evening]", Titles());
        // The listener gets true, then a list whose first item is the deleted Morning playlist.
        assertEquals("[true, Morning]", told.toString());
        assertFalse(dialog.isShowing());
    }
}
