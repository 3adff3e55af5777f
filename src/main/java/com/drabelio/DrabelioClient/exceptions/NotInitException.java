package com.drabelio.DrabelioClient.exceptions;

/**
 * Thrown when a view holder such as the Actionbar cannot find the views it needs.
 */
public class NotInitException extends Exception {
}
