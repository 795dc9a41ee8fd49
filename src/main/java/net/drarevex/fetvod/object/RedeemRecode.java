/*
 * Carries one redemption record (names, date-time strings, a landing target and type, ids and
 * quota counts), parsed from JSON or rebuilt from a Parcel. The fields are public and also have
 * matching getters and setters. The field initializers give defaults of empty strings, -1 ids and
 * 0 quotas, but those defaults survive only when the JSON object is null, because each opt read
 * replaces its field even when the key is absent. writeToParcel and the Parcel constructor share
 * one positional order of twelve values.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 游逛紀錄 遊逛卷資訊
 */
public class RedeemRecode implements Parcelable
{
    /**
     * Android rebuilds instances through this field. createFromParcel relies on the Parcel
     * constructor reading the same twelve values that writeToParcel writes.
     */
    public static final Parcelable.Creator<RedeemRecode> CREATOR = new Parcelable.Creator<RedeemRecode>()
    {
        @Override
        public RedeemRecode createFromParcel(Parcel source)
        {
            return new RedeemRecode(source);
        }

        @Override
        public RedeemRecode[] newArray(int size)
        {
            return new RedeemRecode[size];
        }
    };

    public String name          = "";
    public String redeemDateTime = "";
    public String startDateTime = "";
    public String endDateTime   = "";
    public String landing       = "";
    /**
     * -1 marks a value that was never set. It is kept only when the constructor gets a null
     * object, because optInt returns 0 for a missing key.
     */
    public int landingType      = -1;
    public int contentId        = -1;
    public int transactionId    = -1;
    public int serialActivityId = -1;
    public int usedQuota        = 0;
    public int leaveQuota       = 0;
    /**
     * Unlike the other strings, this one has no initializer, so it stays null when the JSON object
     * is null.
     */
    public String activityName;

    /**
     * Neither this field nor lineType is read from JSON or written to a Parcel, so a copy made
     * through CREATOR always has false here and -1 for lineType, whatever the sender held.
     */
    public boolean expired      = false;
    public int lineType         = -1;

    /**
     * For example, {"contentId":5} yields contentId 5, transactionId 0 rather than -1, and name
     * "".
     */
    public RedeemRecode(JSONObject jobject) {
        if (jobject == null) { return; }

        name            = jobject.optString("name");
        redeemDateTime  = jobject.optString("redeemDateTime");
        startDateTime   = jobject.optString("startDateTime");
        endDateTime     = jobject.optString("endDateTime");
        landing         = jobject.optString("landing");
        landingType     = jobject.optInt("landingType");
        contentId       = jobject.optInt("contentId");
        transactionId   = jobject.optInt("transactionId");
        serialActivityId= jobject.optInt("serialActivityId");
        usedQuota       = jobject.optInt("usedQuota");
        leaveQuota      = jobject.optInt("leaveQuota");
        activityName    = jobject.optString("activityName");
    }

    /**
     * Each read must mirror writeToParcel value for value. Reading a different type at any
     * position misaligns every read after it.
     */
    public RedeemRecode(Parcel source) {
        name            = source.readString();
        redeemDateTime  = source.readString();
        startDateTime   = source.readString();
        endDateTime     = source.readString();
        landing         = source.readString();
        landingType     = source.readInt();
        contentId       = source.readInt();
        transactionId   = source.readInt();
        serialActivityId= source.readInt();
        usedQuota       = source.readInt();
        leaveQuota      = source.readInt();
        activityName    = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(redeemDateTime);
        dest.writeString(startDateTime);
        dest.writeString(endDateTime);
        dest.writeString(landing);
        dest.writeInt(landingType);
        dest.writeInt(contentId);
        dest.writeInt(transactionId);
        dest.writeInt(serialActivityId);
        dest.writeInt(usedQuota);
        dest.writeInt(leaveQuota);
        dest.writeString(activityName);
    }

    /**
     * These getters return the public fields, which callers can also read directly. None are
     * provided for expired or lineType.
     */
    public String getActivityName()     { return activityName;      }
    public int    getContentId()        { return contentId;         }
    public String getEndDateTime()      { return endDateTime;       }
    public String getLanding()          { return landing;           }
    public int    getLandingType()      { return landingType;       }
    public int    getLeaveQuota()       { return leaveQuota;        }
    public String getName()             { return name;              }
    public String getRedeemDateTime()   { return redeemDateTime;    }
    public int    getSerialActivityId() { return serialActivityId;  }
    public String getStartDateTime()    { return startDateTime;     }
    public int    getTransactionId()    { return transactionId;     }
    public int    getUsedQuota()        { return usedQuota;         }

    public void setActivityName(String activityName)       { this.activityName = activityName;          }
    public void setContentId(int contentId)                { this.contentId = contentId;                }
    public void setEndDateTime(String endDateTime)         { this.endDateTime = endDateTime;            }
    public void setLanding(String landing)                 { this.landing = landing;                    }
    public void setLandingType(int landingType)            { this.landingType = landingType;            }
    public void setLeaveQuota(int leaveQuota)              { this.leaveQuota = leaveQuota;              }
    public void setName(String name)                       { this.name = name;                          }
    /**
     * Despite its name, this setter writes the redeemDateTime field.
     */
    public void setRedeemDate(String redeemDateTime)       { this.redeemDateTime = redeemDateTime;      }
    public void setSerialActivityId(int serialActivityId)  { this.serialActivityId = serialActivityId;  }
    public void setStartDateTime(String startDateTime)     { this.startDateTime = startDateTime;        }
    public void setTransactionId(int transactionId)        { this.transactionId = transactionId;        }
    public void setUsedQuota(int useQuota)                 { this.usedQuota = useQuota;                 }
}
