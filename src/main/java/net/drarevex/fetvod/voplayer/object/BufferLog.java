/*
 * Collects playback buffering samples for one VOD session and serializes them into a one-element
 * JSON array for reporting. record is called repeatedly during playback. It throttles itself to
 * one accepted call per second, appends a player-status and bandwidth sample every ten seconds,
 * and counts low-buffer checks outside the five seconds after a buffering start.
 * toString(errTimeStamp) packs the carrier, network, member id, the first three samples of each
 * list, the capped low count, device model, vod id and any player error. reset clears samples,
 * count and error but keeps carrier, network, ids and time stamps.
 */
package net.drarevex.fetvod.voplayer.object;

import android.text.TextUtils;

import java.util.LinkedList;

import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.utils.Utils;

import org.json.JSONException;
import org.json.JSONStringer;

public class BufferLog
{
    /**
     * Same shape listToString produces: three slots, each ending in a semicolon, all empty.
     */
    private static final String EMPTY_RECORD = ";;;";

    /**
     * Minimum gap between accepted record calls. It is also the divisor applied to avgBandwidth
     * before storing it.
     */
    private static final int FREQUENCY_MILLI_SEC = 1000;

    private static final String KEY_BUFFER = "buf";

    private static final String KEY_CARRIER = "op";

    private static final String KEY_LOW_BUFFER = "low";

    private static final String KEY_MEMBER_ID = "mId";

    private static final String KEY_MODEL = "model";

    private static final String KEY_NETWORK = "net";

    private static final String KEY_PLAYER_ERROR = "err";

    private static final String KEY_PLAYER_STATUS = "sta";

    private static final String KEY_TASK = "t";

    private static final String KEY_TIME_STAMP = "ts";

    private static final String KEY_VOD_ID = "vodId";

    /**
     * Minimum interval between stored status and bandwidth samples.
     */
    private static final int MILLI_SEC_PER_RECORD = 10000;

    /**
     * Number of slots listToString emits. Samples past the first three stay in the lists but are
     * never output.
     */
    private static final int RECORD_SIZE = 3;

    /**
     * Window after a buffering start during which low-buffer checks are skipped.
     */
    private static final int SKIP_MILLI_SEC = 5000;

    private static final String VALUE_TASK = "psta";

    private String carrier;

    private LinkedList<Integer> bufferList;

    private long beginBufferTimeStamp;

    private long bufferRecordTimeStamp;

    private String memberId;

    private String network;

    private String playerErrorMessage;

    private LinkedList<Integer> playerStatusList;

    private long recordTimeStamp;

    private int lowBufferCount;

    /**
     * Passed to Utils.isBufferLow. It starts at 2 until setStreamType changes it.
     */
    private int streamType;

    private int vodId;

    public BufferLog(String carrier, String memberId, int vodId)
    {
        this.streamType = 2;
        this.lowBufferCount = 0;
        this.recordTimeStamp = 0;
        this.bufferRecordTimeStamp = 0;
        this.beginBufferTimeStamp = 0;
        this.network = "";
        this.playerErrorMessage = "";
        this.bufferList = new LinkedList<>();
        this.playerStatusList = new LinkedList<>();
        // A null or empty member id becomes "", so the JSON holds a string for it.
        this.memberId = TextUtils.isEmpty(memberId) ? "" : memberId;
        this.vodId = vodId;
        setCarrier(carrier);
    }

    /**
     * Takes up to RECORD_SIZE elements from the front and prepends each one, so the output lists
     * them in reverse, always with three semicolons. For example, [7, 8] gives ";8;7;" and [1, 2,
     * 3, 4] gives "3;2;1;". A null or empty list gives EMPTY_RECORD.
     */
    private String listToString(LinkedList<Integer> list)
    {
        if (list != null && list.size() != 0)
        {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < RECORD_SIZE; ++i)
            {
                if (list.size() > i)
                {
                    builder.insert(0, ";");
                    builder.insert(0, list.get(i));
                }
                else
                {
                    builder.insert(0, ";");
                }
            }
            return builder.toString();
        }
        return EMPTY_RECORD;
    }

    /**將網路類型轉為顯示用字串，空值時沿用目前的值
     */
    private String mappingNetworkValue(String networkString)
    {
        if (TextUtils.isEmpty(networkString))
            return this.network;
        switch (networkString)
        {
            case "2g":
                return "2G";
            case "3g":
                return "3G";
            case "4g":
                return "4G";
        }
        // Any other non-empty value, including unrecognized ones, maps to WiFi.
        return "WiFi";
    }

    private void setCarrier(String carrier)
    {
        if (TextUtils.isEmpty(carrier))
            this.carrier = "";
        else
            this.carrier = mappingCarrierValue(carrier);
    }

    /**
     * Uses wall-clock time. A call less than a second after the last accepted one is dropped
     * entirely, including its isBufferBegin flag. Both time stamps start at 0, so the first call
     * stores a sample. For example, with calls at 0 s, 0.5 s, 1 s and 10 s, samples are stored at
     * 0 s and 10 s, and the 0.5 s call has no effect.
     */
    public void record(boolean isBufferBegin, int playerStatus, int avgBandwidth, long minConsumeBandwidth, long totalConsumeBandwidth)
    {
        boolean low;
        long now = System.currentTimeMillis();
        if (now - this.recordTimeStamp < FREQUENCY_MILLI_SEC)
            return;
        else
        {
            this.recordTimeStamp = now;
            if (now - this.bufferRecordTimeStamp >= MILLI_SEC_PER_RECORD)
            {
                this.bufferRecordTimeStamp = now;
                this.playerStatusList.add(playerStatus);
                // Stored with integer division by 1000, so 2500000 becomes 2500 and 999 becomes 0.
                this.bufferList.add(avgBandwidth / FREQUENCY_MILLI_SEC);
            }
            if (isBufferBegin)
                this.beginBufferTimeStamp = now;
            // Low-buffer checks wait SKIP_MILLI_SEC after the latest accepted buffering start.
            // Before any buffering start, beginBufferTimeStamp is 0, so checks run at once.
            if (now - this.beginBufferTimeStamp < SKIP_MILLI_SEC)
            {
                return;
            }

            low = Utils.isBufferLow(this.streamType, totalConsumeBandwidth, minConsumeBandwidth, avgBandwidth);
            if (low) this.lowBufferCount += 1;
        }
    }

    /**
     * Clears only per-report data. The throttling time stamps are kept, so the one-second and
     * ten-second spacing continues across resets.
     */
    public void reset()
    {
        this.playerStatusList.clear();
        this.bufferList.clear();
        this.lowBufferCount = 0;
        this.playerErrorMessage = "";
    }

    public void setPlayerError(String msg)
    {
        // A null or empty message keeps the previous error instead of clearing it. Only reset
        // clears it.
        if (TextUtils.isEmpty(msg))
            return;
        this.playerErrorMessage = msg;
    }

    public String toString(long errTimeStamp)
    {
        // Returns "" when either sample list is empty and no player error is set. An error alone
        // is still reported, with empty slots.
        if ((this.bufferList.size() == 0 || this.playerStatusList.size() == 0) &&
                TextUtils.isEmpty(this.playerErrorMessage))
            return "";
        JSONStringer jsonStringer = new JSONStringer();
        try
        {
            jsonStringer.array();
            jsonStringer.object();
            jsonStringer.key(KEY_TASK).value(VALUE_TASK);
            jsonStringer.key(KEY_TIME_STAMP).value(errTimeStamp);
            jsonStringer.key(KEY_CARRIER).value(this.carrier);
            jsonStringer.key(KEY_NETWORK).value(this.network);
            jsonStringer.key(KEY_MEMBER_ID).value(this.memberId);
            jsonStringer.key(KEY_BUFFER).value(listToString(this.bufferList));
            jsonStringer.key(KEY_PLAYER_STATUS).value(listToString(this.playerStatusList));
            int lowBufferCount = this.lowBufferCount;
            // The reported count is capped at 30, while the stored count keeps growing until
            // reset.
            if (lowBufferCount > 30)
            {
                lowBufferCount = 30;
            }
            jsonStringer.key(KEY_LOW_BUFFER).value(String.valueOf(lowBufferCount));
            jsonStringer.key(KEY_MODEL).value(SharedPreferencesGetter.getModel());
            Object vodId;
            // A vod id of zero or less is reported as ""; a positive one as its decimal string,
            // e.g. 123 becomes "123".
            if (this.vodId <= 0)
            {
                vodId = "";
            }
            else
            {
                vodId = Integer.valueOf(this.vodId);
            }
            jsonStringer.key(KEY_VOD_ID).value(String.valueOf(vodId));
            jsonStringer.key(KEY_PLAYER_ERROR).value(this.playerErrorMessage);
            jsonStringer.endObject();
            jsonStringer.endArray();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        String string = jsonStringer.toString();
        if (TextUtils.isEmpty(string))
            string = "";
        return string;
    }

    /**將MCC/MNC代碼對應為電信業者名稱，未知代碼原樣回傳
     */
    private String mappingCarrierValue(String carrier)
    {
        switch (carrier)
        {
            case "46601":
            case "46603":
                return "FET";
            case "46611":
            case "46692":
                return "CHT";
            case "46605":
                return "APTG";
            case "46689":
                return "TSTAR";
            case "46697":
                return "TWM";
        }
        return carrier;
    }

    public void setNetwork(String networkString)
    {
        // Empty input leaves the current network value unchanged, because mappingNetworkValue
        // returns the existing value.
        this.network = mappingNetworkValue(networkString);
    }

    public void setStreamType(int streamType)
    {
        this.streamType = streamType;
    }

}
