/*
 * Tests two file checks of Parameter under plain JUnit: AudioFileCheck on a list of paths, and
 * CheckForAudioFolder on a temporary folder tree.
 */
package com.app.jernejf.soundEvaluator.common;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The audio checks that the explorer, the file dialog and the folder insert rest on.
 */
public class ParameterTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void AudioFileCheckAcceptsPlayableExtensionsIgnoringCase() {
        List<String> audio = new ArrayList<>();
        // Accepted extensions match in any case. Names with no dot, an extension in the middle of
        // the name, an empty string and null are all rejected without throwing.
        for (String path : new String[]{"/music/Song.MP3", "a.wav", "a.ogg", "a.m4a", "a.aac", "a.amr", "a.mid",
                "cover.jpg", "mp3", "track.mp3.txt", "", null}) {
            if (Parameter.AudioFileCheck(path)) {
                audio.add(path);
            }
        }
        // The list keeps the input order, so the rejected paths are simply missing from it.
        assertEquals("[/music/Song.MP3, a.wav, a.ogg, a.m4a, a.aac, a.amr, a.mid]", audio.toString());
    }

    @Test
    public void CheckForAudioFolderLooksOnlyAtTheFolderItsFiles() throws Exception {
        File album = storage.newFolder("Album");
        new File(album, "Low Hum.wav").createNewFile();
        File parent = storage.newFolder("Parent");
        new File(parent, "Sub").mkdir();
        new File(parent, "Sub/Song.mp3").createNewFile();
        // A folder whose name looks like an audio file must not count as one.
        new File(parent, "Folder.mp3").mkdir();
        new File(parent, "cover.jpg").createNewFile();

        assertEquals(true, Parameter.CheckForAudioFolder(album));
        // Parent holds only a subfolder, a folder named Folder.mp3 and a jpg, so the song one
        // level down in Sub is not seen and the result is false.
        assertEquals(false, Parameter.CheckForAudioFolder(parent));
        assertEquals(false, Parameter.CheckForAudioFolder(storage.newFolder("Empty")));
        // A plain file and a missing path both give false rather than an exception.
        assertEquals(false, Parameter.CheckForAudioFolder(new File(album, "Low Hum.wav")));
        assertEquals(false, Parameter.CheckForAudioFolder(new File(storage.getRoot(), "Missing")));
    }
}
