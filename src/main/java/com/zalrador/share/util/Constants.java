/*
 * Declares an empty public class with no fields, constants or methods.
 */
package com.zalrador.share.util;

public class Constants {
}
