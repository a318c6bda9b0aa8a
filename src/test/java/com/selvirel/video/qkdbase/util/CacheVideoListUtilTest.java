package com.selvirel.video.qkdbase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.selvirel.sdk.video.model.VideoItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Full-screen prev/next switching (VideoPresenter.onSwitchVideo) walks the history of the videos played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheVideoListUtilTest {

    /**
     * Only the id is set; the assertions read nothing else.
     */
    private static VideoItemModel item(String id) {
        return new Gson().fromJson("{\"id\":\"" + id + "\"}", VideoItemModel.class);
    }

    @Test
    public void switchingGoesBackAndForthAndANewVideoDropsTheOnesAhead() {
        // The history is static, so it is reset first to drop entries left by other tests.
        CacheVideoListUtil.resetFullScreenCache();
        // a plays; switching on finds nothing ahead, so the recommended b is played and kept
        CacheVideoListUtil.pushHistory(item("a"));
        assertNull(CacheVideoListUtil.getPreviousHistory());
        CacheVideoListUtil.pushHistory(item("b"));
        // back to a (nothing before it), forward to b again
        CacheVideoListUtil.pushHistory(item("b"));
        assertEquals("a", CacheVideoListUtil.getNextHistory().getId());
        assertNull(CacheVideoListUtil.getNextHistory());
        // Pushing a video that is already in the history adds no second entry, so b is still ahead
        // of a.
        CacheVideoListUtil.pushHistory(item("a"));
        assertEquals("b", CacheVideoListUtil.getPreviousHistory().getId());
        // back to a, then a new video c: b is no longer ahead
        assertEquals("a", CacheVideoListUtil.getNextHistory().getId());
        // Pushing c while b is ahead removes b: forward now finds nothing and back finds a.
        CacheVideoListUtil.pushHistory(item("c"));
        assertNull(CacheVideoListUtil.getPreviousHistory());
        assertEquals("a", CacheVideoListUtil.getNextHistory().getId());
        // leaving full screen without the kept cache forgets it all
        CacheVideoListUtil.resetFullScreenCache();
        assertNull(CacheVideoListUtil.getNextHistory());
    }
}
