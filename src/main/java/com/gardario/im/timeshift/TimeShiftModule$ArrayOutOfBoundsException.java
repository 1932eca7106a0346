package com.gardario.im.timeshift;

/**
 * Unchecked error of the obfuscated build; caught around UI work.
 */
public class TimeShiftModule$ArrayOutOfBoundsException extends RuntimeException {
}
