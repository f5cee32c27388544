package app.http.headers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Headers;

import java.io.IOException;

import okio.BufferedSource;

public final class HeaderReader {
    public HeaderReader(BufferedSource source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.source = source;
        // One budget of 262144 (256 KiB) is shared by all lines read through this reader.
        this.limit = 262144;
    }

    public final Headers readHeaders() throws IOException {
        Headers.Builder headers = new Headers.Builder();
        while (true) {
            String line = readLine();
            // The first empty line ends the header block; every line before it is passed to addLenient.
            if (line.length() == 0) {
                break;
            }
            headers.addLenient$okhttp(line);
        }
        return headers.build();
    }

    public final String readLine() throws IOException {
        String line = source.readUtf8LineStrict(limit);
        // Each line's length is taken from the remaining budget, which is passed to the next read
        // call.
        limit -= line.length();
        return line;
    }

    private final BufferedSource source;
    private long limit;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new Companion(null);
    }
}
