/*
 * Declares an empty class with no fields or methods; it extends Object, not Exception.
 */
package com.bribevex.android.jwlandroidlib.Exception;

public class HttpException {
}
