package app.barcode;

/**
 * Base class for exceptions that skip stack trace generation for performance.
 * See {@link CachedWriterException}.
 */
public abstract class BaseWriterException extends Exception {

	/**
	 * Whether to create new instances of {@link CachedWriterException} instead of using
	 * the cached one. Set when the system property {@code surefire.test.class.path} is present.
	 */
	protected static final boolean IN_TEST_ENVIRONMENT = System.getProperty("surefire.test.class.path") != null;

	/**
	 * An array of {@link StackTraceElement}s to use in scenarios where the exception's
	 * stack trace should be cleared for performance reasons.
	 */
	protected static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

	/**
	 * Package-private, so only classes in app.barcode can extend it.
	 */
	BaseWriterException() {
	}

	/**
	 * Skips capturing the stack trace.
	 */
	@Override
	public final synchronized Throwable fillInStackTrace() {
		// No stack walk happens when an instance is built; this returns null, not the exception
		// itself.
		return null;
	}

}
