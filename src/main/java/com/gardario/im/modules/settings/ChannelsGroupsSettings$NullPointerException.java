package com.gardario.im.modules.settings;

/**
 * Unchecked error of the obfuscated build; caught around UI work.
 */
public class ChannelsGroupsSettings$NullPointerException extends RuntimeException {
}
