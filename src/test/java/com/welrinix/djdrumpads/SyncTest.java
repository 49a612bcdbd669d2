/*
 * Checks the start-up download of presets, ads and the video playlist from ContentServer. It also
 * checks a start with no server, where the app keeps its bundled files and writes no
 * videofeed.json.
 */
package com.welrinix.djdrumpads;

import com.calrozo.data.DataProvider;
import com.calrozo.data.VideoProvider;
import com.welrinix.djdrumpads.host.ContentServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Reads the whole file as UTF-8 and parses it as one JSON array, so a file that is not an
     * array throws.
     */
    private static int count(File file) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8")).length();
    }

    @Test
    public void startDownloadsAndParsesCatalogueAdsAndPlaylist() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            File files = AppTestSupport.start(true).getFilesDir();
            // All three results are awaited together before any assertion is made.
            MenuTest.waitFor(() -> new File(files, "videofeed.json").exists() && DataProvider.getPresets().size() == 5
                    && DataProvider.getAds().size() == 3);
            assertEquals(5, count(new File(files, "presets.json")));
            assertEquals(3, count(new File(files, "ads.json")));
            assertEquals("Drum School", DataProvider.getAds().get(0).name);
            assertEquals(3, VideoProvider.getVideos().size());
        } finally {
            // The server binds the fixed port 18765, so it must be stopped before a later start in
            // the same JVM can bind that port again.
            server.stop();
        }
    }

    @Test
    public void withoutTheServerTheAppStartsOnItsBundledFiles() throws Exception {
        File files = AppTestSupport.start(true).getFilesDir();
        assertEquals(1, DataProvider.getPresets().size());
        assertEquals(1, count(new File(files, "presets.json")));
        assertEquals(2, count(new File(files, "ads.json")));
        assertFalse(new File(files, "videofeed.json").exists());
    }
}
