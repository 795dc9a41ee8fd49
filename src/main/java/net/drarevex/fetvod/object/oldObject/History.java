/*
 * Holds one playback history record built from a JSON object, with public fields the constructor
 * overwrites from matching keys. Tag, final-play and multi-view lists are created empty and then
 * filled by inherited helpers. A selection flag implements Selectable so the record can be marked
 * in a list.
 */
package net.drarevex.fetvod.object.oldObject;

import java.util.ArrayList;

import net.drarevex.fetvod.fridayinterface.MultiViewMedia;
import net.drarevex.fetvod.member.Selectable;
import net.drarevex.fetvod.object.BasePoster;
import net.drarevex.fetvod.object.FinalPlay;

import org.json.JSONObject;

/**
 * 播放記錄
 */
public class History extends BasePoster implements Selectable{
    /**
     * These -1 and "" defaults never survive construction. optInt returns 0 and optString returns
     * "" for missing keys, so an absent "playId" ends up as 0, not -1.
     */
    public int playId = -1;
    public int contentId = -1;
    public int contentType = -1;
    public int streamingId = -1;
    public int streamingType = -1;
    public String playDateTime = "";
    public String name = "";
    public String englishName = "";
    public String chineseName = "";
    public String imageUrl = "";
    public String duration = "";
    public String episode = "";
    public String totalEpisode = "";
    public String size = "";
    public ArrayList<String> paymentTagList;
    public ArrayList<String> propertyTagList;
    public ArrayList<FinalPlay> finalPlaysList;
    public int statusTag = -1;
    public int percent = -1;
    public int stopTime = -1;
    public ArrayList<MultiViewMedia> streamingListScene;
    public ArrayList<MultiViewMedia> streamingListPerson; // 場景選單，人物選單
    public boolean isSelected = false;

    /**
     * json must not be null, because the first optInt call would then throw NullPointerException.
     */
    public History(JSONObject json){
        playId = json.optInt("playId");// 觀看紀錄
        contentId = json.optInt("contentId");// 片子編號
        contentType = json.optInt("contentType");// 片子種類
        streamingId = json.optInt("streamingId");// 檔案編號
		streamingType = json.optInt("streamingType");// 片子型態
        playDateTime = json.optString("playDateTime");// 播放時間
        name = json.optString("name");// 顯示名稱
        englishName = json.optString("englishName");//片子英文名稱
        chineseName = json.optString("chineseName");// 片子中文名稱
        imageUrl = json.optString("imageUrl");// 海報圖網址
        duration = json.optString("duration");// 片長
        episode = json.optString("episode");// 目前集數
        // totalEpisode is kept as a string here, unlike the int field of the same name in
        // VideoPoster.
        totalEpisode = json.optString("totalEpisode");// 總集數
        size = json.optString("size");// 檔案大小
        percent = json.optInt("percent");
        stopTime = json.optInt("stopTime");//播放到的時間
        statusTag = json.optInt("statusTag");// 影片可播放狀態值
        paymentTagList = new ArrayList<>();
        propertyTagList = new ArrayList<>();
        processPaymentTag(paymentTagList, json);
        processPropertyTag(propertyTagList, json);

        finalPlaysList = new ArrayList<>();
        processFinalPlayList(finalPlaysList, json);

        streamingListScene = new ArrayList<>();
        // Both multi-view helpers take streamingType as an argument, so it must be read from json
        // before these calls.
        processStreamingListScene(streamingListScene, json, streamingType);
        streamingListPerson = new ArrayList<>();
        processStreamingListPortrait(streamingListPerson, json, streamingType);
    }

    @Override
    public boolean getIsSelect() {
        return isSelected;
    }

    @Override
    public void setIsSelect(boolean b) {
        this.isSelected = b;
    }
}
