/*
 * Holds the channel sort mode as one global string, empty until set.
 */
package settings;

/**
 * How the channels of a group are ordered.
 */
public class ChannelSortSettings {
    public static String sortMode = "";
}
