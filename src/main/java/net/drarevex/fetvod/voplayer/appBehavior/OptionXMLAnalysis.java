/*
 * A SAX handler that builds an options menu from XML. Each Fragment becomes an OptionFragment of
 * Optionitem entries, which can nest as parents and children. Each item inside an option becomes a
 * value-list choice. A stack holds the open option items, so tags such as Title or OptionId apply
 * to the innermost one. The current fragment, category title and value-list item also carry over
 * between callbacks. Every option item is recorded in its fragment and in a flat list of all
 * items, which are read after parsing.
 */
package net.drarevex.fetvod.voplayer.appBehavior;

import android.util.Log;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OptionXMLAnalysis extends DefaultHandler {
    public OptionXMLAnalysis() {
        super();
        this.stringBuffer = new StringBuffer();
        this.mOptionFragments = new ArrayList<>();
        this.mOptionFragment = null;
        this.mOptionItems = new ArrayList<>();
        this.mInPreferenceCategory = false;
        this.mPreferenceCategory = null;
        this.mStackOptionItem = new Stack<>();
        this.mValueListItem = null;
    }

    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {
        // Text may come in several chunks, so it is gathered until the next end tag.
        this.stringBuffer.append(chars, start, length);
        super.characters(chars, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String text = this.stringBuffer.toString().trim();
        try {
            // Structural tags clear the buffer and return early, so their text never reaches an
            // option item.
            if (localName.equals("Fragment")) {
                // The fragment is added even without a title. A Fragment end tag with no start
                // adds null.
                this.mOptionFragments.add(this.mOptionFragment);
                this.mOptionFragment = null;
                this.stringBuffer.setLength(0);
                return;
            }

            if (localName.equals("FragmentTitle")) {
                if (this.mOptionFragment != null) {
                    this.mOptionFragment.setFragmentTitle(text);
                } else {
                    Log.e("OptionXMLAnalysis", "mOptionMenu is null when setting title");
                }

                this.stringBuffer.setLength(0);
                return;
            }

            if (localName.equals("PreferenceCategory")) {
                // Leaving a category clears its title, so items after it get a null category
                // title.
                this.mInPreferenceCategory = false;
                this.mPreferenceCategory = null;
                this.stringBuffer.setLength(0);
                return;
            }

            if (localName.equals("PreferenceCategoryTitle")) {
                // Only items that start after this tag get the title, because each item copies it
                // when it starts.
                if (this.mInPreferenceCategory) {
                    this.mPreferenceCategory = text;
                } else {
                    Log.e("OptionXMLAnalysis", "Find preference title " + text + " but not in preference category block, skip");
                }

                this.stringBuffer.setLength(0);
                return;
            }

            if (localName.equals("Optionitem")) {
                // Popping makes the parent current again for any of its fields that come after its
                // children.
                if (!this.mStackOptionItem.empty()) {
                    this.mStackOptionItem.pop();
                } else {
                    Log.e("OptionXMLAnalysis", "Unknown level of option item");
                }

                this.stringBuffer.setLength(0);
                return;
            }

            if (localName.equals("OptionId")) {
                // Outside any option item, the current item is null. The resulting
                // NullPointerException is caught below, and the tag is ignored.
                // NumberFormatException from bad text is not caught.
                this.getCurOptionItem().setId(Integer.parseInt(text));
            } else if (localName.equals("Enable")) {
                OptionItem item = this.getCurOptionItem();
                boolean enable = Integer.parseInt(text) == 1 ? true : false;
                item.setEnable(enable);
            } else if (localName.equals("Platform")) {
                int platform = Integer.parseInt(text);
                // A Platform tag inside a value-list item sets that choice's platform, and one
                // outside sets the option's platform.
                if (this.mValueListItem != null) {
                    this.mValueListItem.setPlatform(platform);
                } else {
                    this.getCurOptionItem().setPlatform(platform);
                }
            } else if (localName.equals("Title")) {
                this.getCurOptionItem().setTitle(text);
            } else if (localName.equals("Description")) {
                this.getCurOptionItem().setDescription(text);
            } else if (localName.equals("UIType")) {
                this.getCurOptionItem().setUIType(Integer.parseInt(text));
            } else if (localName.equals("Selected")) {
                this.getCurOptionItem().setSelect(Integer.parseInt(text));
            } else if (localName.equals("DefaultValue")) {
                // The value may be hex. It is cut to int and stored as decimal text, so 0x10 is
                // stored as "16".
                this.getCurOptionItem().setDefaultValue(String.valueOf(((int) CommonFunc.parseNumber(text))));
            } else if (localName.equals("item")) {
                // The finished choice goes to whichever option is innermost when the item ends.
                this.getCurOptionItem().addValueListItem(this.mValueListItem);
                this.mValueListItem = null;
            } else if (localName.equals("ItemTitle")) {
                // These three tags change a choice only while one is open. Outside one they hit
                // null, which is caught and logged.
                this.mValueListItem.setTitle(text);
            } else if (localName.equals("Value")) {
                this.mValueListItem.setValue(((int) CommonFunc.parseNumber(text)));
            } else if (localName.equals("Text")) {
                this.mValueListItem.setText(text);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e("OptionXMLAnalysis", "Fail to set attribute for null pointer, please check.");
        }

        // The buffer is also reset after a caught exception.
        this.stringBuffer.setLength(0);
    }

    private OptionItem getCurOptionItem() {
        // Returns the innermost open option item, or null when none is open.
        return this.mStackOptionItem.empty() ? null : this.mStackOptionItem.peek();
    }

    /**
     * The getters return the handler's own lists, not copies.
     */
    public ArrayList<OptionFragment> getOptionFragments() {
        return this.mOptionFragments;
    }

    public ArrayList<OptionItem> getOptionItems() {
        return this.mOptionItems;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equals("Fragment")) {
            this.mOptionFragment = new OptionFragment();
            return;
        }

        if (localName.equals("PreferenceCategory")) {
            // This only marks the category as open. Its title comes from PreferenceCategoryTitle.
            this.mInPreferenceCategory = true;
        } else if (localName.equals("Optionitem")) {
            // An option outside a fragment is neither pushed nor recorded. Its end tag then pops
            // whatever is on top, or logs if the stack is empty.
            if (this.mOptionFragment == null) {
                Log.e("OptionXMLAnalysis", "Found option item but not in fragment");
                return;
            }

            ArrayList<OptionItem> fragmentItems = this.mOptionFragment.getOptionItems();
            // The parent is read before the push, so it is the enclosing item and not the new one.
            OptionItem parentItem = this.getCurOptionItem();
            OptionItem item = new OptionItem();
            this.mStackOptionItem.push(item);
            item.setPreferenceCategoryTitle(this.mPreferenceCategory);
            // Nested items also go into the fragment's list, so that list holds children as well
            // as top-level items, in document order.
            fragmentItems.add(item);
            this.mOptionItems.add(item);
            if (parentItem != null) {
                parentItem.addChildItem(item);
                item.addParentItem(parentItem);
            }
        } else if (localName.equals("item")) {
            // This needs an open option item. Without one it throws NullPointerException, which is
            // not caught in startElement.
            this.mValueListItem = this.getCurOptionItem().new ValueListItem();
        }
    }

    private static final String FRAGMENT = "Fragment";
    private static final String PREFERENCE_CATEGORY = "PreferenceCategory";
    private static final String PREFERENCE_CATEGORY_TITLE = "PreferenceCategoryTitle";
    private static final String OPTION_ITEM = "Optionitem";
    private static final String FRAGMENT_TITLE = "FragmentTitle";
    private static final String OPTION_ID = "OptionId";
    private static final String PLATFORM = "Platform";
    private static final String TITLE = "Title";
    private static final String DESCRIPTION = "Description";
    private static final String UI_TYPE = "UIType";
    private static final String SELECTED = "Selected";
    private static final String DEFAULT_VALUE = "DefaultValue";
    private static final String ITEM = "item";
    private static final String ITEM_TITLE = "ItemTitle";
    private static final String ITEM_VALUE = "Value";
    private static final String TEXT = "Text";
    private static final String ENABLE = "Enable";
    private static final String TAG = "OptionXMLAnalysis";
    private StringBuffer stringBuffer;
    private ArrayList<OptionFragment> mOptionFragments;
    private OptionFragment mOptionFragment;
    private ArrayList<OptionItem> mOptionItems;
    private boolean mInPreferenceCategory;
    private String mPreferenceCategory;
    /**
     * The stack holds the chain of open option items, with the innermost on top.
     */
    private Stack<OptionItem> mStackOptionItem;
    /**
     * This is the value-list choice between an item start tag and its end tag, and null otherwise.
     */
    private OptionItem.ValueListItem mValueListItem;

    /**
     * A menu page made of a title and its option items. The title is empty until a FragmentTitle
     * is read.
     */
    public class OptionFragment {
        public OptionFragment() {
            super();
            this.fragmentTitle = "";
            this.optionItems = new ArrayList<>();
        }

        public String getFragmentTitle() {
            return this.fragmentTitle;
        }

        public ArrayList<OptionItem> getOptionItems() {
            return this.optionItems;
        }

        public void setFragmentTitle(String fragmentTitle) {
            this.fragmentTitle = fragmentTitle;
        }

        public String fragmentTitle;
        public ArrayList<OptionItem> optionItems;
    }

}
