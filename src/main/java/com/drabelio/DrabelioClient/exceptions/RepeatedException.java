package com.drabelio.DrabelioClient.exceptions;

/**
 * A checked exception, so callers must catch or declare it. All four constructors pass their
 * arguments straight to Exception, with no extra state.
 */
public class RepeatedException extends Exception {

    /**
     * Constructs a new {@code RepeatedException} that includes the current stack trace.
     */
    public RepeatedException() {
    }

    /**
     * Constructs a new {@code RepeatedException} with the current stack trace and the
     * specified detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public RepeatedException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code RepeatedException} with the current stack trace, the
     * specified detail message and the specified cause.
     *
     * @param detailMessage the detail message for this exception.
     * @param throwable     the cause of this exception.
     */
    public RepeatedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }


    /**
     * Constructs a new {@code RepeatedException} with the current stack trace and the
     * specified cause.
     *
     * @param throwable the cause of this exception.
     */
    public RepeatedException(Throwable throwable) {
        super(throwable);
    }
}
