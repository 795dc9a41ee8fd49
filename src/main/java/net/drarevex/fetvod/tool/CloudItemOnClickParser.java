/*
 * Turns a word-cloud item into navigation. An event link opens the in-app browser, a cabinet link
 * opens a more-list screen, and an event-theme link opens a curate screen. The constructor copies
 * the item's link type, link value and name once, and go routes on them, logging instead of
 * throwing on any failure.
 */
package net.drarevex.fetvod.tool;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.drarevex.fetvod.object.WordCloudItem;
import net.drarevex.fetvod.tool.intent.CurateActivityIntent;
import net.drarevex.fetvod.tool.intent.MoreListActivityIntent;
import net.drarevex.fetvod.ui.InnerBrowser;

public class CloudItemOnClickParser {

    public static final String TAG = "CloudItemOnClickParser";

    public static final int ON_ITEM_CLICK_TYPE_EVENT = 1;
    public static final int ON_ITEM_CLICK_TYPE_CABINET = 2;
    public static final int ON_ITEM_CLICK_TYPE_EVENT_THEME = 3;

    private int linkType;
    private String linkValue;
    private String name;

    /**
     * A null item leaves linkValue null and linkType 0, so a later go call only logs an error.
     */
    public CloudItemOnClickParser(WordCloudItem wordCloudItem) {

        if (wordCloudItem == null) {
            Log.e(TAG, "Parser cloud item error. Exception : word cloud item is null.");
            return;
        }

        this.linkType = wordCloudItem.getLinkType();
        this.linkValue = wordCloudItem.getLinkValue();
        this.name = wordCloudItem.getName();
    }

    /**
     * Every failure is caught and logged here, including a null context, an empty link, an unknown
     * type and a NumberFormatException from a non-numeric link value.
     */
    public void go(Context context) {
        try {

            if (context == null) {
                throw new Exception("Context is null.");
            }

            if (this.linkValue == null || "".equals(this.linkValue)) {
                throw new Exception("Link value is null.");
            }

            switch (this.linkType) {
                case ON_ITEM_CLICK_TYPE_EVENT:
                    String parseUrl;

                    // The app_wv flag is added with the right separator. For example, "/e?id=5"
                    // becomes "/e?id=5&app_wv=yes", and "/e" becomes "/e?app_wv=yes".
                    if (this.linkValue.contains("?")) {
                        parseUrl = this.linkValue + "&app_wv=yes";
                    } else {
                        parseUrl = this.linkValue + "?app_wv=yes";
                    }

                    Intent intent = new Intent(context, InnerBrowser.class);
                    intent.putExtra("INNER_BROWSER_URL", parseUrl);
                    intent.putExtra("INNER_BROWSER_TITLE", this.name);
                    context.startActivity(intent);
                    break;
                case ON_ITEM_CLICK_TYPE_CABINET:

                    // For a cabinet link, linkValue must be a decimal integer such as "12". That
                    // number is passed on as the list's type, along with the fixed arguments 0 and
                    // 2.
                    int linkType = Integer.parseInt(this.linkValue);
                    MoreListActivityIntent moreListActivityIntent = new MoreListActivityIntent(this.name, linkType, 0, 2);
                    moreListActivityIntent.go(context);

                    break;
                case ON_ITEM_CLICK_TYPE_EVENT_THEME:

                    // For an event theme, linkValue must also be a decimal integer, used as the
                    // curate screen's id.
                    int moveID = Integer.parseInt(this.linkValue);
                    CurateActivityIntent curateActivityIntent = new CurateActivityIntent(this.name, moveID);
                    curateActivityIntent.go(context);
                    break;
                default:
                    // The message reports linkValue rather than the unrecognised linkType.
                    throw new Exception("Link type not define. The value is " + this.linkValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Parser cloud item error. Exception :" + e.toString());
        }
    }
}
