package com.gardario.im;

/**
 * Unchecked error of the obfuscated build; caught around UI work.
 */
public class LiveTvFragment$NullPointerException extends RuntimeException {
}
