package com.gardario.im.playlists;

/**
 * Unchecked error of the obfuscated build; caught around UI work.
 */
public class AddPlaylistModule$IOException extends RuntimeException {
}
