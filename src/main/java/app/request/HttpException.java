/*
 * IOException that records an HTTP status code. The constructors chain down to the full one, and
 * -1 marks a missing code.
 */
package app.request;

import java.io.IOException;

public final class HttpException extends IOException {
    private static final long serialVersionUID = 1L;
    private final int statusCode;

    public HttpException(int statusCode) {
        // Builds the default message from the code. For example, 404 gives "Http request failed
        // with status code: 404".
        this("Http request failed with status code: " + statusCode, statusCode);
    }

    public HttpException(String message) {
        this(message, -1);
    }

    public HttpException(String message, int statusCode) {
        this(message, statusCode, null);
    }

    public HttpException(String message, int statusCode, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }
}
