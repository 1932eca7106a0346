package com.gardario.im.util.googlePay;

/**
 * Unchecked error of the obfuscated build; caught around UI work.
 */
public class GooglePayHandler$ParseException extends RuntimeException {
}
