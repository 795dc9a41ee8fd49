package net.drarevex.fetvod.voplayer.appBehavior;

/**
 * Fields shared by the entries of the behaviour configs (events and return codes): the id the
 * player reports, whether the entry is in force, its action type, the behaviour it maps to and a
 * description.
 */
public class BaseItemImpl {
    private long id;
    private boolean enable;
    private int type;
    private AppBehaviorManager.APP_BEHAVIOR_EVENT_ID appBehavior = AppBehaviorManager.APP_BEHAVIOR_EVENT_ID.APP_BEHAVIOR_CONTINUE_PLAY;
    private String description;

    public BaseItemImpl() {
        super();
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public void setType(int type) { this.type = type; }
    public AppBehaviorManager.APP_BEHAVIOR_EVENT_ID getAppBehavior() { return appBehavior; }
    public void setAppBehavior(AppBehaviorManager.APP_BEHAVIOR_EVENT_ID appBehavior) { this.appBehavior = appBehavior; }
    public void setDescription(String description) { this.description = description; }
}
