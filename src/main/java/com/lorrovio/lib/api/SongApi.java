/*
 * Builds song requests: reading the ordered list by song-list ID, reading a star's preset songs by
 * star ID, and ordering a song with an access token. The two reads put their ID in the path and
 * need no token. Ordering sends its fields as parameters through a ParamRequest.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.model.OrderedSongsResult;
import com.lorrovio.lib.model.PresetSongsResult;
import com.lorrovio.sdk.request.ApiRequest;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.ParamRequest;
import com.lorrovio.sdk.request.RestRequest;

/**
 * 点歌接口
 */
public final class SongApi {

    /**
     * 已点歌曲
     */
    public static ApiRequest<OrderedSongsResult> getOrderedSongs(String songListId) {
        return new RestRequest<>(OrderedSongsResult.class, ApiConfig.getApiUrl(), "song/ordered")
                .addPath(songListId);
    }

    /**
     * 主播预设的歌单
     */
    public static ApiRequest<PresetSongsResult> getPresetSongs(Long starId) {
        return new RestRequest<>(PresetSongsResult.class, ApiConfig.getApiUrl(), "song/preset")
                .addPath(starId);
    }

    public static ApiRequest<BaseResult> sendSong(String accessToken, String starId, String songName) {
        // starId is a String here, while getPresetSongs takes a Long, so a caller holding a
        // numeric ID must convert it before ordering.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "song/order")
                .addParam("access_token", accessToken)
                .addParam("star_id", starId)
                .addParam("song_name", songName);
    }
}
