/*
 * Holds one option entry as a parser fills it in: setters store the scalar fields, and the add
 * methods append offered values, child options and parent options. The three lists are final and
 * only grow here, in the order the add calls are made, keeping duplicates. Child and parent links
 * are kept apart, so linking two options both ways takes a call on each of them.
 */
package net.drarevex.fetvod.voplayer.appBehavior;

import java.util.ArrayList;

/**
 * One entry of the option config: a setting with its title, description, UI type, selection and
 * default value, the values it offers, and its place in the tree of options.
 */
public class OptionItem {
    /**
     * Entry id as read from the config; the shown code does not check it for uniqueness.
     */
    private int id;
    private boolean enable;
    private int platform;
    private String title;
    private String description;
    private int uiType;
    /**
     * Stored as given; nothing here checks that it refers to an entry of valueListItems.
     */
    private int select;
    private String defaultValue;
    private String preferenceCategoryTitle;
    /**
     * Values the option offers, in the order added.
     */
    private final ArrayList<ValueListItem> valueListItems = new ArrayList<>();
    private final ArrayList<OptionItem> childItems = new ArrayList<>();
    /**
     * A list rather than a single field, so one option can be given more than one parent.
     */
    private final ArrayList<OptionItem> parentItems = new ArrayList<>();

    public void setId(int id) { this.id = id; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public void setPlatform(int platform) { this.platform = platform; }
    public void setTitle(String title) { this.title = title; }
    public void setDescription(String description) { this.description = description; }
    public void setUIType(int uiType) { this.uiType = uiType; }
    public void setSelect(int select) { this.select = select; }
    public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
    public void setPreferenceCategoryTitle(String title) { this.preferenceCategoryTitle = title; }
    /**
     * ValueListItem is an inner class, so a value is created through an OptionItem instance, which
     * need not be the one it is added to.
     */
    public void addValueListItem(ValueListItem item) { valueListItems.add(item); }
    /**
     * Adds only the downward link; the child's parentItems is not changed.
     */
    public void addChildItem(OptionItem item) { childItems.add(item); }
    /**
     * Adds only the upward link; the parent's childItems is not changed.
     */
    public void addParentItem(OptionItem item) { parentItems.add(item); }

    /** One value an option offers. */
    public class ValueListItem {
        private int platform;
        private String title;
        private int value;
        private String text;

        public void setPlatform(int platform) { this.platform = platform; }
        public void setTitle(String title) { this.title = title; }
        public void setValue(int value) { this.value = value; }
        public void setText(String text) { this.text = text; }
    }
}
