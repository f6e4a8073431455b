/*
 * Checked exception with no members of its own, so callers must catch or declare it.
 */
package com.jalsavel.skyatdawnlw.common.iap;

public class Base64DecoderException extends Exception {}
