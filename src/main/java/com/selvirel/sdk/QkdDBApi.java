package com.selvirel.sdk;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local stores: the album watch history, kept as a JSON list in the app's preferences.
 */
public class QkdDBApi {

    private static final AlbumHistoryDao ALBUM_HISTORY = new AlbumHistoryDao();

    public static AlbumHistoryDao getAlbumHistoryDao() {
        return ALBUM_HISTORY;
    }

    public static class AlbumHistoryDao {

        private static final String KEY = "key_album_history";

        public List<VideoItemModel> queryAll() {
            // Never returns null. When the preference is missing (read as null) or toListObj gives
            // null, the caller gets a new, empty ArrayList.
            List<VideoItemModel> items = JSONUtils.toListObj(SpUtil.getString(KEY, null), VideoItemModel.class);
            return items == null ? new ArrayList<>() : items;
        }
    }
}
