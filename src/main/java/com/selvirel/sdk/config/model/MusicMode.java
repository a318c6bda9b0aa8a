/*
 * List of category names treated as music; it is null when music_category is absent from the
 * reply.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 冷启动配置中的音乐模式("music_mode"): 属于音乐的分类
 */
public class MusicMode {
    @SerializedName("music_category")
    private List<String> musicCategory;

    public List<String> getMusicCategory() {
        return musicCategory;
    }
}
