package logging;

/**
 * Global logging switch.
 */
public class LogFlags {
    //@formatter:off
    public static final boolean                         enabled                                 = true;
    //@formatter:on
}
