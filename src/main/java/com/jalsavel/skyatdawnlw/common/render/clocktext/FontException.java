/*
 * Checked exception that FontGenerator.generateFont uses to wrap any failure while building a
 * font.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext;

public class FontException extends Exception {
    public FontException() {}

    public FontException(String message, Throwable cause) {
        super(message, cause);
    }
}
