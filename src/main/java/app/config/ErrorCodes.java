/*
 * Negative error codes, kept apart from HTTP statuses; the HTTP tasks report ERROR_NETWORK when a
 * request throws.
 */
package app.config;

public class ErrorCodes {

	public final static int ERROR_NETWORK = -404;
	public static final int ERROR_REQUEST_FAILED = -200;

}
