package app.barcode;

/**
 * <p>Extends the superclass but uses no stack traces in order to improve performance.</p>
 */
public final class CachedWriterException extends BaseWriterException {

	private static final CachedWriterException INSTANCE = new CachedWriterException();
	static {
		INSTANCE.setStackTrace(BaseWriterException.EMPTY_STACK_TRACE);
	}

	private CachedWriterException() {
	}

	public static CachedWriterException getInstance() {
		// Under a Surefire test run each call returns a new object; otherwise every caller gets
		// the same shared instance.
		return IN_TEST_ENVIRONMENT ? new CachedWriterException() : INSTANCE;
	}

}
