/*
 * A SAX handler that sorts event definitions from XML into three maps of EventItem keyed by event
 * id. Event elements go to the player map, DLEvent to the downloader map and UIEvent to the app
 * map. startElement opens an item or param and reads an item's value attribute. characters gathers
 * text, and endElement copies the trimmed text into the open event. The open event, the params,
 * the section flags and the text buffer carry over between callbacks, so one instance parses one
 * document, in order.
 */
package net.drarevex.fetvod.voplayer.appBehavior;

import android.util.Log;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EventXMLAnalysis extends DefaultHandler {
    public EventXMLAnalysis() {
        super();
        this.stringBuffer = new StringBuffer();
        this.mOSMPEventItems = new HashMap<>();
        this.mDownloadEventItems = new HashMap<>();
        this.mAppEventItems = new HashMap<>();
        this.mEventItem = null;
        this.mParam1 = null;
        this.mParam2 = null;
        this.mObjParam = null;
        this.mIsParam1 = false;
        this.mIsParam2 = false;
        this.mIsObjParam = false;
    }

    /**
     * Param2 is checked before Param1, which is checked before ObjParam. mParam1 and mParam2 are
     * cleared when their item ends, but mObjParam is kept. Outside a Param section, the result is
     * therefore the last ObjParam item, or null if there was none.
     */
    private EventItem.Param getCurParam() {
        if (this.mParam2 != null) {
            return this.mParam2;
        }

        if (this.mParam1 != null) {
            return this.mParam1;
        }

        return this.mObjParam;
    }

    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {
        // Text can arrive in several chunks, so it is appended until the next end tag.
        this.stringBuffer.append(chars, start, length);
    }

    @Override
    public void endElement(String uri, String eventCategory, String qName) throws SAXException {
        // The buffer is reset at every end tag, so this holds only the text since the previous end
        // tag.
        String text = this.stringBuffer.toString().trim();

        try {
            if (eventCategory.equals("Event") || eventCategory.equals("DLEvent") || eventCategory.equals("UIEvent")) {
                if (eventCategory.equals("Event")) {
                    // The category is stored as the enum's ordinal. A later event with the same id
                    // replaces the earlier one in the same map.
                    this.mEventItem.setEventCategory(EventItem.EVENT_CATEGORY.PLAYER_EVENT.ordinal());
                    this.mOSMPEventItems.put(Long.valueOf(this.mEventItem.getId()), this.mEventItem);
                } else if (eventCategory.equals("DLEvent")) {
                    this.mEventItem.setEventCategory(EventItem.EVENT_CATEGORY.DOWNLOADER_EVENT.ordinal());
                    this.mDownloadEventItems.put(Long.valueOf(this.mEventItem.getId()), this.mEventItem);
                } else if (eventCategory.equals("UIEvent")) {
                    this.mEventItem.setEventCategory(EventItem.EVENT_CATEGORY.APP_EVENT.ordinal());
                    this.mAppEventItems.put(Long.valueOf(this.mEventItem.getId()), this.mEventItem);
                }

                // After this, field tags outside an event find a null item, and the catch below
                // logs and skips them.
                this.mEventItem = null;
            } else if (eventCategory.equals("EventId")) {
                this.mEventItem.setId(CommonFunc.parseNumber(text));
            } else if (eventCategory.equals("Enable")) {
                // Only 1 enables, and any other integer disables. Text that is not a number throws
                // NumberFormatException, which this method does not catch.
                this.mEventItem.setEnable(Integer.parseInt(text) == 1);
            } else if (eventCategory.equals("Action")) {
                this.mEventItem.setType(Integer.parseInt(text));
            } else if (eventCategory.equals("AppBehavior")) {
                this.mEventItem.setAppBehavior(AppBehaviorManager.APP_BEHAVIOR_EVENT_ID.valueOf(Integer.parseInt(text)));
            } else if (eventCategory.equals("Description")) {
                this.mEventItem.setDescription(text);
            } else if (eventCategory.equals("Param1")) {
                // Closing a section only clears its flag, because each of its items was already
                // added when that item ended.
                this.mIsParam1 = false;
            } else if (eventCategory.equals("Param2")) {
                this.mIsParam2 = false;
            } else if (eventCategory.equals("ObjParam")) {
                this.mIsObjParam = false;
            } else if (eventCategory.equals("item")) {
                // ObjParam items get no text and are not added to the event here. They only
                // receive a value in startElement.
                if (this.mIsParam1) {
                    this.mParam1.setText(text);
                    this.mEventItem.addParam1(this.mParam1);
                    this.mParam1 = null;
                } else if (this.mIsParam2) {
                    this.mParam2.setText(text);
                    this.mEventItem.addParam2(this.mParam2);
                    this.mParam2 = null;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e("EventXMLAnalysis", "Fail to set attribute for null pointer, please check.");
        }

        // The buffer is reset after a caught exception too.
        this.stringBuffer.setLength(0);
    }

    /**
     * The getters return the handler's own maps, not copies.
     */
    public HashMap<Long, EventItem> getAppEventItems() {
        return this.mAppEventItems;
    }

    public HashMap<Long, EventItem> getDownloadEventItems() {
        return this.mDownloadEventItems;
    }

    public HashMap<Long, EventItem> getOSMPEventItems() {
        return this.mOSMPEventItems;
    }

    @Override
    public void startElement(String uri, String eventCategory, String qName, Attributes attributes) throws SAXException {
        // A new event start replaces any event that has not been closed yet.
        if (eventCategory.equals("Event") || eventCategory.equals("DLEvent") || eventCategory.equals("UIEvent")) {
            this.mEventItem = new EventItem();
        } else if (eventCategory.equals("Param1")) {
            this.mIsParam1 = true;
        } else if (eventCategory.equals("Param2")) {
            this.mIsParam2 = true;
        } else if (eventCategory.equals("ObjParam")) {
            this.mIsObjParam = true;
        } else if (eventCategory.equals("item")) {
            if (this.mIsParam1) {
                this.mParam1 = this.mEventItem.new Param();
            } else if (this.mIsParam2) {
                this.mParam2 = this.mEventItem.new Param();
            } else if (this.mIsObjParam) {
                this.mObjParam = this.mEventItem.new Param();
            }

            // A missing attribute gives null. parseNumber then throws, the catch below logs it,
            // and the param is still added later without a value.
            String value = attributes.getValue("value");

            try {
                this.getCurParam().setValue(CommonFunc.parseNumber(value));
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.e("EventXMLAnalysis", "Fail to set attribute for null pointer, please check.");
            }
        }
    }

    private static final String DLEVENT = "DLEvent";
    private static final String UIEvent = "UIEvent";
    private static final String EVENT = "Event";
    private static final String EVENT_ID = "EventId";
    private static final String ENABLE = "Enable";
    private static final String ACTION = "Action";
    private static final String APP_BEHAVIOR = "AppBehavior";
    private static final String DESCRIPTION = "Description";
    private static final String PARAM1 = "Param1";
    private static final String PARAM2 = "Param2";
    private static final String OBJPARAM = "ObjParam";
    private static final String ITEM = "item";
    private static final String VALUE = "value";
    private static final String TAG = "EventXMLAnalysis";
    private StringBuffer stringBuffer;
    private HashMap<Long, EventItem> mOSMPEventItems;
    /**
     * Keyed by the id parsed from EventId, which may be written in hex.
     */
    private HashMap<Long, EventItem> mDownloadEventItems;
    private HashMap<Long, EventItem> mAppEventItems;
    private EventItem mEventItem;
    private EventItem.Param mParam1;
    private EventItem.Param mParam2;
    private EventItem.Param mObjParam;
    /**
     * These flags are true between a section's start and end tags and decide which param an item
     * fills.
     */
    private boolean mIsParam1;
    private boolean mIsParam2;
    private boolean mIsObjParam;
}
