/*
 * Packs a download item's state into one int so it can be stored or parceled as a single number,
 * and turns error codes into user-facing text or short code strings. Five fields share the int:
 * file status in bits 0-3, member status in bits 4-7, download status in bits 8-11, error status
 * in bits 12-19 and error code in bits 24-31. Each nested class holds one field's values plus
 * masks to read or clear it. Setters clear one field and OR in the new value, while the is...
 * checks combine several fields, so every field should be set (reset() does this) before the state
 * is queried.
 */
package net.drarevex.fetvod.voplayer.object;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import net.drarevex.fetvod.R;

public class DownloadState implements Parcelable {
	/**
	 * Packed state. It starts at 0, where every field reads as 0 and matches none of the named
	 * status values.
	 */
	private int value = 0;

    /**
     * Whole-value marker for a never-set state, as getIconState reports it; it differs from the
     * nested NONE constants, which are per-field values.
     */
    public static final int NONE = 0;
    /**
     * All bits set, so each getter returns its full mask (e.g. getFileStatus gives 0xF). That
     * matches no named status, and getIconState returns -1 itself because the member status 0xF0
     * is not AUTHORIZED.
     */
    public static final int PROCESSING = -1;
    /**
     * Rebuilds instances through the Parcel constructor, which reads back the single int that
     * writeToParcel wrote.
     */
    public static final Parcelable.Creator<DownloadState> CREATOR = new Parcelable.Creator<DownloadState>()
    {
        @Override
        public DownloadState createFromParcel(Parcel source)
        {
            return new DownloadState(source);
        }

        @Override
        public DownloadState[] newArray(int size)
        {
            return new DownloadState[size];
        }
    };
    /**
     * Leaves value at 0, which isError reports as an error until the fields are set, for example
     * by reset().
     */
    public DownloadState()
    {}

    /**
     * Must read exactly what writeToParcel writes, in the same order, or unparceling misaligns.
     */
    public DownloadState(Parcel in)
    {
        value = in.readInt();
    }

    /**
     * Restores a packed int such as one obtained from getValue(); no field is checked.
     */
    public DownloadState(int value)
    {
        this.value = value;
    }

    /**
     * Expects the code in its packed position as getErrorCode() returns it (e.g. 0x22000000), not
     * a shifted byte. It groups codes onto six string resources and returns "" for
     * LIVE_STREAM_NOT_SUPPORT, ErrorCode.NONE and any code with no case.
     */
    public static String getDialogMessageByErrorCode(Context context, int errorCode)
    {
        // getString needs a context, so a null one yields this fixed text instead of a localized
        // message.
        if (context == null)
        {
            return "context is null.";
        }
        // Stays empty when no case below matches.
        String message = "";
        switch (errorCode)
        {
            case ErrorCode.DL_ERROR_CREATE_USER_PATH_FAIL:
            case ErrorCode.DL_ERROR_CREATE_VIDEO_PATH_FAIL:
			case ErrorCode.VO_OSMP_CB_STREAMING_DOWNLOADER_LISENCE_CHECK_FAIL:
            case ErrorCode.DL_ERROR_SDK_DOWNLOAD_END_AND_RENEW_DRM:
            case ErrorCode.DL_ERROR_USER_PATH_NOT_EXIST:
            case ErrorCode.DL_ERROR_DRM_NO_EXPIRED_TIME:
            case ErrorCode.DL_ERROR_INFORMATION_IMPLEMENT_ERR:
            case ErrorCode.DL_ERROR_INFORMATION_DOWNLOAD_ID_NULL:
            case ErrorCode.DL_ERROR_INFORMATION_VIDEO_URL_NULL:
            case ErrorCode.DL_ERROR_NOT_FOUND_VIDEO_PROFILE:
            case ErrorCode.DL_ERROR_REQUEST_SUBTITLE_FAILURE:
            case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_DRM_FAIL:
            case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_LOCAL_STREAM_NOT_SUPPORT:
            case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_DOWNLOAD_MANIFEST_FAIL:
            case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_INIT_IO_FAIL:
            case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_LOCAL_PLAYLIST_INIT_FAIL:
            case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_GENERATE_MANIFEST_FAIL:
            case ErrorCode.DL_ERROR_SDK_INIT_DOWNLOADER_FAIL:
            case ErrorCode.DL_ERROR_SDK_OPEN_VIDEO_FAIL:
            case ErrorCode.DL_ERROR_SDK_SET_DRM_FAIL:
            case ErrorCode.DL_ERROR_VIDEO_PATH_NOT_EXIST:
            case ErrorCode.DL_ERROR_REQUEST_API_FAILURE:
            case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_CHECK_STATUS_FAIL:
            case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_SWITCH_STATUS_FAIL:
                message = context.getString(R.string.download_error_close_and_reopen_text);
                break;

            case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_CREATE_FOLDER_FAIL:
                message = context.getString(R.string.download_error_remove_item_and_retry_text);
                break;

            case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_LIVE_STREAM_NOT_SUPPORT:
                // no message for this code
                break;

            case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_DISK_FULL:
            case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_WRITE_CHUNK_FAIL:
            case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_WRITE_MANIFEST_FAIL:
            case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_DOWNLOAD_CHUNK_FAIL:
                message = context.getString(R.string.download_error_check_connection_storage_text);
                break;
            case ErrorCode.DL_ERROR_API_RESPONSE_CLIENT_ID_EMPTY:
			case ErrorCode.DL_ERROR_API_RESPONSE_CLIENT_ID_ERROR:
            // DL_ERROR_API_RESPONSE_ERROR_UNKNOWN has the same value 0x3B000000, so it also lands
            // here; Java forbids listing both as case labels.
            case ErrorCode.DL_ERROR_API_ERROR_MAX_RANGE:
			case ErrorCode.DL_ERROR_API_RESPONSE_SERVER_DISABLE:
                message = context.getString(R.string.download_api_err_system_busy_text);
                break;
			case ErrorCode.DL_ERROR_API_RESPONSE_OFFLINE_PLAY_DISABLE :
				message = context.getString(R.string.download_api_err_content_invalid_text);
				break;
			case ErrorCode.DL_ERROR_API_RESPONSE_IP_INVALID :
				message = context.getString(R.string.download_api_err_ip_invalid_text);
				break;
            default:
                break;
        }

        return message;
    }
	
	/**
	 * Maps a packed error code (same form as getErrorCode()) to a fixed short code string, e.g.
	 * DL_ERROR_SDK_SET_DRM_FAIL gives "5202". It needs no Context. Codes with no case, such as
	 * DL_ERROR_FILE_MISSING, DL_ERROR_DELETE_FILE_FAIL or ErrorCode.NONE, give "".
	 */
	public static String translateErrorCode(int errorCode)
    {
        String message = "";
        switch (errorCode)
        {
            case ErrorCode.DL_ERROR_SDK_SET_DRM_FAIL:
                message = "5202";
                break;
            case ErrorCode.DL_ERROR_SDK_DOWNLOAD_END_AND_RENEW_DRM:
                message = "5200";
                break;
            // DL_ERROR_SDK_ERROR_MAX_RANGE shares 0x23000000, so it also yields "5203".
            case ErrorCode.DL_ERROR_SDK_OPEN_VIDEO_FAIL:
                message = "5203";
                break;
			case ErrorCode.VO_OSMP_CB_STREAMING_DOWNLOADER_LISENCE_CHECK_FAIL:
                message = "900A";
                break;
            case ErrorCode.DL_ERROR_USER_PATH_NOT_EXIST:
                message = "5001";
                break;
            case ErrorCode.DL_ERROR_CREATE_USER_PATH_FAIL:
                message = "5005";
                break;
            case ErrorCode.DL_ERROR_INFORMATION_DOWNLOAD_ID_NULL:
                message = "5100";
                break;
            case ErrorCode.DL_ERROR_INFORMATION_VIDEO_URL_NULL:
                message = "5101";
                break;
            case ErrorCode.DL_ERROR_INFORMATION_IMPLEMENT_ERR:
                message = "5102";
                break;
            case ErrorCode.DL_ERROR_NOT_FOUND_VIDEO_PROFILE:
                message = "5002";
                break;
            case ErrorCode.DL_ERROR_REQUEST_SUBTITLE_FAILURE:
                message = "5003";
                break;
            case ErrorCode.DL_ERROR_VIDEO_PATH_NOT_EXIST:
                message = "5004";
                break;
            case ErrorCode.DL_ERROR_CREATE_VIDEO_PATH_FAIL:
                message = "5006";
                break;
            case ErrorCode.DL_ERROR_REQUEST_API_FAILURE:
                message = "5008";
                break;
			case ErrorCode.DL_ERROR_API_RESPONSE_NO_LOGIN   :     
				 message = "1003";
			 	 break;
			case ErrorCode.DL_ERROR_API_RESPONSE_NO_PAID    :  
				 message = "1005";
				 break;
			case ErrorCode.DL_ERROR_API_RESPONSE_NO_PAID_EST    :     
				message = "1015";
				break;
			case ErrorCode.DL_ERROR_API_RESPONSE_NOT_SVOD  :
					message ="2017";
					break;
			case ErrorCode.DL_ERROR_API_RESPONSE_SERVER_DISABLE  :
					message ="2223";
					break;
			case ErrorCode.DL_ERROR_API_RESPONSE_OFFLINE_PLAY_DISABLE  :
					message ="2300";
					break;
			case ErrorCode.DL_ERROR_API_RESPONSE_CLIENT_ID_EMPTY   :   
					message ="2038";
					break;
			case ErrorCode.DL_ERROR_API_RESPONSE_CLIENT_ID_ERROR   :   
					message ="1007";
					break;
			case ErrorCode.DL_ERROR_API_RESPONSE_CONTENT_ID_ERROR   :  
					message ="2161";
					break;
			case ErrorCode.DL_ERROR_API_RESPONSE_CONTENT_NOT_PUBLISH :   
					message ="2162";
					break;
			case ErrorCode.DL_ERROR_API_RESPONSE_IP_INVALID  :
					message ="1006";
					break;
			// DL_ERROR_API_RESPONSE_ERROR_UNKNOWN shares this value and so also yields "3000".
			case ErrorCode.DL_ERROR_API_ERROR_MAX_RANGE  :
					message ="3000";
					break;
			// DL_ERROR_MAX_RANGE shares 0x15000000, so it also yields "5007".
			case ErrorCode.DL_ERROR_DRM_NO_EXPIRED_TIME :
				message = "5007";
				break;

			case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_INIT_IO_FAIL :
				message = "900B";
				break;
			case ErrorCode.DL_ERROR_SDK_INIT_DOWNLOADER_FAIL :
				message = "5201";
				break;

			case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_LOCAL_PLAYLIST_INIT_FAIL :
				message = "9009";
				break;

			case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_LOCAL_STREAM_NOT_SUPPORT :
				message = "9008";
				break;

			case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_LIVE_STREAM_NOT_SUPPORT :
				message = "9007";
				break;
			case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_DOWNLOAD_MANIFEST_FAIL :
				message = "9001";
				break;

			case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_DRM_FAIL :
				message = "CB03";
				break;

			case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_CREATE_FOLDER_FAIL :
				message = "9010";
				break;

			case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_WRITE_MANIFEST_FAIL :
				message = "9002";
				break;

			case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_WRITE_CHUNK_FAIL :
				message = "9004";
				break;

			case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_GENERATE_MANIFEST_FAIL :
				message = "9006";
				break;

			case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_DISK_FULL :
				message = "9005";
				break;

			case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_DOWNLOAD_CHUNK_FAIL :
				message = "9003";
				break;
			case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_CHECK_STATUS_FAIL :
				message = "900D";
				break;
			case ErrorCode.DL_ERROR_SDK_EVENT_DOWNLOADER_SWITCH_STATUS_FAIL :
				message = "900C";
				break;
            default:
                break;
        }

        return message;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Only the packed int travels, which keeps this in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(value);
    }

    /**
     * Raw packed int; passing it to DownloadState(int) recreates the same state.
     */
    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    /**
     * True only when member status is AUTHORIZED, error status is exactly ErrorStatus.NONE
     * (0x1000) and file status is FileStatus.COMPLETED. DownloadStatus.COMPLETED is not consulted,
     * and an error status of 0, as in a never-set value, blocks completion.
     */
    public boolean isCompleted()
    {
        if (!isAuthorized())
        {
            return false;
        }

        if (getErrorStatus() != ErrorStatus.NONE)
        {
            return false;
        }

        return (getFileStatus() == FileStatus.COMPLETED);
    }

    public boolean isAuthorized()
    {
        return (getMemberStatus() == MemberStatus.AUTHORIZED);
    }

    /**
     * Any error status other than 0x1000 counts, including 0, so a new DownloadState() reports an
     * error.
     */
    public boolean isError()
    {
        return (getErrorStatus() != ErrorStatus.NONE);
    }

    /**
     * Unlike isWaiting and isDownloading, this reads only the download status field, so a paused
     * item reports paused even when unauthorized or in error.
     */
    public boolean isPause()
    {
        return (getDownloadStatus() == DownloadStatus.PAUSE);
    }

    /**
     * Example: after reset() the value is 0x01001212, with member 0x10, error status 0x1000 and
     * download status 0x200, so this returns true.
     */
    public boolean isWaiting()
    {
        if (!isAuthorized())
        {
            return false;
        }

        if (getErrorStatus() != ErrorStatus.NONE)
        {
            return false;
        }

        return (getDownloadStatus() == DownloadStatus.WAITING);
    }

    public boolean isDownloading()
    {
        if (!isAuthorized())
        {
            return false;
        }

        if (getErrorStatus() != ErrorStatus.NONE)
        {
            return false;
        }

        return (getDownloadStatus() == DownloadStatus.DOWNLOADING);
    }

    /**
     * Collapses the state to one number for an icon: 0 for a never-set value, FileStatus.COMPLETED
     * (1) when isCompleted, DownloadStatus.DOWNLOADING (0x300) when isDownloading, and otherwise
     * the whole packed value. For example, 0x01001212 after reset() matches neither check and is
     * returned unchanged, so callers must compare against these exact numbers.
     */
    public int getIconState()
    {
        if (value == NONE)
        {
            return NONE;
        }
        else if (isCompleted())
        {
            return FileStatus.COMPLETED;
        }
        else if (isDownloading())
        {
            return DownloadStatus.DOWNLOADING;
        }
        else
        {
            return value;
        }
    }

    /**
     * Keeps the top byte in place rather than shifting it down, so results compare directly with
     * ErrorCode constants; e.g. 0x22001212 gives 0x22000000. For PROCESSING (-1) this gives
     * 0xFF000000, a negative int.
     */
    public int getErrorCode()
    {
        return (value & ErrorCode.QUERY_MASK);
    }

    /**
     * Like the other getters, returns the field still in its bit position, e.g. 0x1000 for NONE.
     */
    public int getErrorStatus()
    {
        return (value & ErrorStatus.QUERY_MASK);
    }

    public int getDownloadStatus()
    {
        return (value & DownloadStatus.QUERY_MASK);
    }

    public int getFileStatus()
    {
        return (value & FileStatus.QUERY_MASK);
    }

    public int getMemberStatus()
    {
        return (value & MemberStatus.QUERY_MASK);
    }

    /**
     * Clears bits 24-31, then ORs in code. The code must lie within 0xFF000000, because any lower
     * bits would be ORed into other fields unchecked.
     */
    public void setErrorCode(int code)
    {
        removeErrorCode();
        this.value |= code;
    }

    public void setErrorStatus(int status)
    {
        removeErrorStatus();
        this.value |= status;
    }

    /**
     * Example: from 0x01001212, clearing 0xF00 gives 0x01001012, and ORing DOWNLOADING (0x300)
     * gives 0x01001312.
     */
    public void setDownloadStatus(int status)
    {
        removeDownloadStatus();
        this.value |= status;
    }

    public void setFileStatus(int status)
    {
        removeFileStatus();
        this.value |= status;
    }

    public void setMemberStatus(int status)
    {
        removeMemberStatus();
        this.value |= status;
    }

    /**
     * From 0 this yields 0x01001212: not completed, authorized, waiting, no error. Each setter
     * touches only its own mask, so the call order does not matter. Bits 20-23 belong to no field
     * and keep what they held, so resetting PROCESSING gives 0x01F01212, whose extra bits the
     * getters ignore.
     */
    public void reset()
    {
        setFileStatus(FileStatus.NOT_COMPLETED);
        setMemberStatus(MemberStatus.AUTHORIZED);
        setDownloadStatus(DownloadStatus.WAITING);
        setErrorStatus(ErrorStatus.NONE);
        setErrorCode(ErrorCode.NONE);
    }

    /**
     * Each remove method ANDs with the complement of its field's QUERY_MASK, zeroing that field
     * alone.
     */
    private void removeErrorCode()
    {
        this.value = (this.value & ErrorCode.REMOVE_MASK);
    }

    private void removeErrorStatus()
    {
        this.value = (this.value & ErrorStatus.REMOVE_MASK);
    }

    private void removeDownloadStatus()
    {
        this.value = (this.value & DownloadStatus.REMOVE_MASK);
    }

    private void removeFileStatus()
    {
        this.value = (this.value & FileStatus.REMOVE_MASK);
    }

    private void removeMemberStatus()
    {
        this.value = (this.value & MemberStatus.REMOVE_MASK);
    }

    /**
     * Error codes that occupy the top byte (bits 24-31), with each constant already shifted into
     * place. They fall in bands: 0x03-0x15, 0x20-0x23, 0x30-0x3B and 0x50-0x6F. Some names share a
     * value, so a stored code cannot say which of the pair was set.
     */
    public static class ErrorCode
    {
        public static final int DL_ERROR_API_RESPONSE_NO_LOGIN = 0x36000000;    //  905969664
		public static final int DL_ERROR_API_RESPONSE_NOT_SVOD = 0x30000000;    //  805306368
		public static final int DL_ERROR_API_RESPONSE_NO_PAID = 0x37000000;    //  922746880
		public static final int DL_ERROR_API_RESPONSE_NO_PAID_EST = 0x3A000000; //  973078528
		public static final int DL_ERROR_API_RESPONSE_SERVER_DISABLE = 0x38000000; //  939524096
		public static final int DL_ERROR_API_RESPONSE_OFFLINE_PLAY_DISABLE = 0x39000000; //  956301312
		public static final int DL_ERROR_API_RESPONSE_CLIENT_ID_EMPTY = 0x31000000; //  822083584
		public static final int DL_ERROR_API_RESPONSE_CLIENT_ID_ERROR = 0x32000000; //  838860800
		public static final int DL_ERROR_API_RESPONSE_CONTENT_ID_ERROR = 0x33000000; //  855638016
		public static final int DL_ERROR_API_RESPONSE_IP_INVALID = 0x34000000; //  872415232
		public static final int DL_ERROR_API_RESPONSE_CONTENT_NOT_PUBLISH = 0x35000000; //  889192448

		/**
		 * Same value as DL_ERROR_API_ERROR_MAX_RANGE on the next line.
		 */
		public static final int DL_ERROR_API_RESPONSE_ERROR_UNKNOWN = 0x3B000000;    // 989855744
        public static final int DL_ERROR_API_ERROR_MAX_RANGE = 0x3B000000;    // 989855744

        public static final int DL_ERROR_SDK_EVENT_DOWNLOADER_CREATE_FOLDER_FAIL = 0x50000000;    // 1342177280
        public static final int DL_ERROR_SDK_EVENT_DOWNLOADER_SWITCH_STATUS_FAIL = 0x58000000;    // 1476395008
        public static final int DL_ERROR_SDK_EVENT_DOWNLOADER_CHECK_STATUS_FAIL = 0x51000000;    // 1358954496
        public static final int DL_ERROR_SDK_EVENT_DOWNLOADER_INIT_IO_FAIL = 0x52000000;    // 1375731712
        public static final int DL_ERROR_SDK_EVENT_DOWNLOADER_DRM_FAIL = 0x5C000000;    // 1543503872
        public static final int DL_ERROR_SDK_EVENT_DOWNLOADER_LOCAL_STREAM_NOT_SUPPORT = 0x59000000;    // 1493172224
        public static final int DL_ERROR_SDK_EVENT_DOWNLOADER_LIVE_STREAM_NOT_SUPPORT = 0x5B000000;    // 1526726656
        public static final int DL_ERROR_SDK_EVENT_DOWNLOADER_EVENT_ID_UNDEFINED = 0x55000000;    // 1426063360
        public static final int DL_ERROR_SDK_EVENT_DOWNLOADER_WRITE_CHUNK_FAIL = 0x56000000;    // 1442840576
        public static final int DL_ERROR_SDK_EVENT_DOWNLOADER_WRITE_MANIFEST_FAIL = 0x57000000;    // 1459617792
        public static final int DL_ERROR_SDK_EVENT_DOWNLOADER_DOWNLOAD_MANIFEST_FAIL = 0x5D000000;    // 1560281088
        public static final int DL_ERROR_SDK_EVENT_DOWNLOADER_DOWNLOAD_CHUNK_FAIL = 0x5E000000;    // 1577058304
        public static final int DL_ERROR_SDK_EVENT_UNKNOWN = 0x6F000000;    // 1862270976    small than 0x70000000
        public static final int DL_ERROR_SDK_EVENT_ERROR_MAX_RANGE = 0x6F000000;    // 1862270976  small than 0x70000000
        public static final int DL_ERROR_SDK_EVENT_DOWNLOADER_GENERATE_MANIFEST_FAIL = 0x53000000;    // 1392508928
        public static final int DL_ERROR_SDK_EVENT_DOWNLOADER_LOCAL_PLAYLIST_INIT_FAIL = 0x5A000000;    // 1509949440
        public static final int DL_ERROR_SDK_EVENT_DOWNLOADER_DISK_FULL = 0x54000000;    // 1409286144
        public static final int DL_ERROR_SDK_SET_DRM_FAIL = 0x22000000;    // 570425344
        public static final int DL_ERROR_SDK_DOWNLOAD_END_AND_RENEW_DRM = 0x20000000;    // 536870912
        public static final int DL_ERROR_SDK_INIT_DOWNLOADER_FAIL = 0x21000000;    // 553648128
        public static final int DL_ERROR_SDK_OPEN_VIDEO_FAIL = 0x23000000;    // 587202560
        public static final int DL_ERROR_SDK_ERROR_MAX_RANGE = 0x23000000;    // 587202560

        public static final int DL_ERROR_VIDEO_NOT_AVAILABLE = 0xD000000;    // 218103808
        public static final int DL_ERROR_VIDEO_NOT_SVOD = 0xE000000;    // 234881024
        public static final int DL_ERROR_DRM_EXPIRED = 0x13000000;    // 318767104
        public static final int DL_ERROR_FILE_MISSING = 0x14000000;    // 335544320
        public static final int DL_ERROR_NOT_FOUND_AUDIO_PROFILE = 0x8000000;    // 134217728
        public static final int DL_ERROR_NOT_FOUND_VIDEO_PROFILE = 0x7000000;    // 117440512
        public static final int DL_ERROR_CREATE_VIDEO_PATH_FAIL = 0x11000000;    // 285212672
        public static final int DL_ERROR_VIDEO_PATH_NOT_EXIST = 0xB000000;    // 184549376
        public static final int DL_ERROR_CREATE_USER_PATH_FAIL = 0x10000000;    // 268435456
        public static final int DL_ERROR_USER_PATH_NOT_EXIST = 0x3000000;    // 50331648
        public static final int DL_ERROR_REQUEST_SUBTITLE_FAILURE = 0xA000000;    // 167772160
        public static final int DL_ERROR_REQUEST_API_FAILURE = 0xF000000;    // 251658240
        /**
         * Same value as DL_ERROR_DRM_NO_EXPIRED_TIME on the next line.
         */
        public static final int DL_ERROR_MAX_RANGE = 0x15000000;    // 352321536
        public static final int DL_ERROR_DRM_NO_EXPIRED_TIME = 0x15000000;    // 352321536
        public static final int DL_ERROR_MEMBER_EXPIRE_SVOD = 0xC000000;    // 201326592
        public static final int DL_ERROR_OUT_OF_STORAGE = 0x9000000;    // 150994944
        public static final int DL_ERROR_INFORMATION_IMPLEMENT_ERR = 0x6000000;    // 100663296
        public static final int DL_ERROR_INFORMATION_VIDEO_URL_NULL = 0x5000000;    // 83886080
        public static final int DL_ERROR_INFORMATION_DOWNLOAD_ID_NULL = 0x4000000;    // 67108864
        public static final int DL_ERROR_DELETE_FILE_FAIL = 0x12000000;    // 301989888

		public static final int VO_OSMP_CB_STREAMING_DOWNLOADER_LISENCE_CHECK_FAIL = 0x5F000000; // 1593835520
		/**
		 * Not 0: a cleared top byte differs from this explicit no-error code, which reset() sets.
		 */
		public static final int NONE = 0x01000000;
        private static final int REMOVE_MASK = 0x00FFFFFF;
        private static final int QUERY_MASK = 0xFF000000;
    }

    /**
     * Error status uses bits 12-19, though the named values use only bits 12-15. NONE is 0x1000,
     * so an unset 0 counts as an error in isError and blocks isCompleted.
     */
    public static class ErrorStatus
    {
        public static final int NONE = 0x00001000;
        public static final int UNKNOWN = 0x00002000;
        public static final int DOWNLOAD_FAIL = 0x00003000;
        public static final int OUT_OF_STORAGE = 0x00004000;
        public static final int FILE_MISSING = 0x00006000;
        public static final int DRM_EXPIRED = 0x00005000;
        public static final int CONTENT_NOT_AVAILABLE = 0x00007000;
        public static final int CONTENT_NOT_SVOD = 0x00008000;
        private static final int REMOVE_MASK = 0xFFF00FFF;
        private static final int QUERY_MASK = 0x000FF000;
    }

    /**
     * Download status in bits 8-11. COMPLETED here is separate from FileStatus.COMPLETED, which is
     * the one isCompleted reads.
     */
    public static class DownloadStatus
    {
        public static final int WAITING = 0x00000200;
        public static final int DOWNLOADING = 0x300;
        public static final int PAUSE = 0x000000400;
        public static final int COMPLETED = 0x00000100;
        private static final int REMOVE_MASK = 0xFFFFF0FF;
        private static final int QUERY_MASK = 0x0000000F00;
    }

    /**
     * File status in bits 0-3.
     */
    public static class FileStatus
    {
        public static final int COMPLETED = 0x00000001;
        public static final int NOT_COMPLETED = 0x00000002;
        private static final int REMOVE_MASK = 0xFFFFFFF0;
        private static final int QUERY_MASK = 0x0000000F;
    }

    /**
     * Member status in bits 4-7; only AUTHORIZED passes isAuthorized, so any other value,
     * including 0, fails it.
     */
    public static class MemberStatus
    {
        public static final int AUTHORIZED = 0x00000010;
        public static final int NOT_AUTHORIZED = 0x00000020;
        private static final int REMOVE_MASK = 0xFFFFFF0F;
        private static final int QUERY_MASK = 0x000000F0;
    }
}
