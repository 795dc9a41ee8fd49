/*
 * Result passed to the FridayInterface callbacks. It carries the id of the request it answers, a
 * status code, a close reason, an action, a message and an optional payload. The payload's runtime
 * type sets objectType at construction, and the typed getters check that type again before
 * casting. The constants hold the values used for request ids, close reasons, object types,
 * actions and play-update replies.
 */
package net.drarevex.fetvod.fridayinterface;

import java.util.ArrayList;

public class FridayResult<T> {

    public static final int CLOSE_REASON_REMIND_LOGIN_TIME_OUT = 20;
    public static final int CLOSE_REASON_UPDATE_TOKEN_ERR_AND_GO_PAY_PAGE = 18;
    public static final int CLOSE_REASON_VIDEO_DRM_EXPIRED = 17;
    public static final int CLOSE_REASON_VIDEO_PLAYING_ERROR = 16;

    // Request ids
    public static final int REQUEST_ID_STREAMING_GET = 0;
    public static final int REQUEST_ID_PLAY_UPDATE = 1;
    public static final int REQUEST_ID_PLAY_STOP = 2;
    public static final int REQUEST_ID_SECTION_GET = 3;

    // Status codes
    public static final int CLOSE_REASON_UNKNOWN_ERROR = -1;    //未知錯誤
    public static final int CLOSE_REASON_USER_BREAK_ON_PLAYING = 0; //播放中中斷
    public static final int CLOSE_REASON_USER_BREAK_ON_STARTING = 1;    //啟動中中斷
    public static final int CLOSE_REASON_SERVICE_REJECTED = 2;  //服務被拒
    public static final int CLOSE_REASON_VIDEO_COMPLETED = 3;   //影片播完
    public static final int CLOSE_REASON_MEDIA_INFO_ERROR = 4;  //media info error
    public static final int CLOSE_REASON_CONTENT_GET_ERROR = 5; //get contentInfo error
    public static final int CLOSE_REASON_PERMISSION_REMINDING = 6;  //權限 remind
    public static final int CLOSE_REASON_CONTINUE_REMINDING = 7;    //產品中斷點 remind
    public static final int CLOSE_REASON_UPDATE_MEDIA_TOKEN_ERR = 8;    //播放器update MediaToken失敗
    public static final int CLOSE_REASON_VIDEO_STARTING_ERROR = 9;      //播放器無法播放
    public static final int CLOSE_REASON_USER_ON_CAST_CONNECT = 19;

    // Object types
    public static final int OBJECT_TYPE_UNKNOW = -1;    //尚未定義
    public static final int OBJECT_TYPE_MULTI_VIEW_INFO = 0;
    public static final int OBJECT_TYPE_SECTION_ITEM = 1;

    // Actions
    public static final int ACT_NONE = 0;   // 不做事
    /**
     * ACT_PLAYER_CLOSE through ACT_DIALOG_COMFIRM_CANCEL are distinct powers of two, so several
     * can be combined into one action value with bitwise OR.
     */
    public static final int ACT_PLAYER_CLOSE = 1;   // 關閉 Player
    public static final int ACT_POPUP_DIALOG = 2;   // 跳出 dialog
    public static final int ACT_DIALOG_COMFIRM = 4;
    public static final int ACT_DIALOG_COMFIRM_CANCEL = 8;

    // Play update responses
    public static final int PLAY_UPDATE_KEEP_GOING = 0;
    public static final int PLAY_UPDATE_REJECT = 1;

    private int id; //Use for different request type
    private int objectType; // type of obj
    private int code;
    /**
     * Not set by the constructor, so it stays 0, the value of CLOSE_REASON_USER_BREAK_ON_PLAYING,
     * until setReason is called.
     */
    private int reason;
    private int action;
    private String message;
    private T obj;

    public FridayResult(int id, int code, int action, String message, T obj) {
        this.id = id;
        this.code = code;
        this.action = action;
        this.message = message;
        this.obj = obj;
        // Stays unknown unless the payload is a MultiViewInfo or an ArrayList; a null payload
        // keeps OBJECT_TYPE_UNKNOW.
        this.objectType = OBJECT_TYPE_UNKNOW;
        if (isMultiViewInfo()) objectType = OBJECT_TYPE_MULTI_VIEW_INFO;
        if (isSectionItem()) objectType = OBJECT_TYPE_SECTION_ITEM;

    }

    public int getAction() {
        return action;
    }

    public int getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public MultiViewInfo getMultiViewInfo() {
        // Returns null for a null payload or a payload of any other type, instead of throwing a
        // ClassCastException.
        return isMultiViewInfo() ? (MultiViewInfo) obj : null;
    }

    public int getObjectType() {
        return objectType;
    }

    public int getReason() {
        return reason;
    }

    public ArrayList getSctionItem() {
        // Raw list whose element types are not checked here, so callers must cast each item.
        return isSectionItem() ? (ArrayList) obj : null;
    }

    private boolean isMultiViewInfo() {
        return obj != null && obj instanceof MultiViewInfo;
    }

    private boolean isSectionItem() {
        return obj != null && obj instanceof ArrayList;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Overrides the type derived in the constructor. The typed getters still go by the payload's
     * runtime type, so after this call they and getObjectType can disagree.
     */
    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
