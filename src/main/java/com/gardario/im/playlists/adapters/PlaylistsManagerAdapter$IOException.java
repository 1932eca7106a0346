package com.gardario.im.playlists.adapters;

/**
 * Unchecked error of the obfuscated build; caught around UI work.
 */
public class PlaylistsManagerAdapter$IOException extends RuntimeException {
}
