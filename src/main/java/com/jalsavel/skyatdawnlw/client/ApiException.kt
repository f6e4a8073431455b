/*
 * An IOException subtype that carries no message or cause of its own.
 */
package com.jalsavel.skyatdawnlw.client

import java.io.IOException

class ApiException : IOException() {
}
