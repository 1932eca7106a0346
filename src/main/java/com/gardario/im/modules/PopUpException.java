package com.gardario.im.modules;

/**
 * Unchecked error of the obfuscated build; caught around UI work.
 */
public class PopUpException extends RuntimeException {
}
