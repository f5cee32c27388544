package app.http.headers;

import c9.g_2;
import c9.k_2;

import i9.y_2;

import java.io.IOException;

import v9.h_2;

public final class HeaderReader {
    public HeaderReader(h_2 source) {
        k_2.e(source, "source");
        this.source = source;
        // One budget of 262144 (256 KiB) is shared by all lines read through this reader.
        this.limit = 262144;
    }

    public final y_2 readHeaders() throws IOException {
        y_2.a_2 headers = new y_2.a_2();
        while (true) {
            String line = readLine();
            // The first empty line ends the header block; every line before it is passed to c.
            if (line.length() == 0) {
                break;
            }
            headers.c(line);
        }
        return headers.f();
    }

    public final String readLine() throws IOException {
        String line = source.u0(limit);
        // Each line's length is taken from the remaining budget, which is passed to the next u0
        // call.
        limit -= line.length();
        return line;
    }

    private final h_2 source;
    private long limit;

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }

    static {
        new Companion(null);
    }
}
