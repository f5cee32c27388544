package career.request;

import java.io.IOException;

import i9.a0_2;
import i9.f0_2;
import i9.h0_2;
import app.util.AppConstants;

public class MultipartInterceptor implements a0_2 {
    @Override
    public h0_2 a(a0_2.a_2 chain) throws IOException {
        // Adds the multipart content headers, version v1 and the same bearer token as
        // AuthInterceptor, read again for each request.
        f0_2.a_2 request = chain.request().i();
        request.a("Content-Type", "multipart/form-data");
        request.a("Accept", "multipart/form-data");
        request.a("Accept-Version", "v1");
        request.a("Authorization", "Bearer " + AppConstants.bearerToken);
        return chain.a(request.b());
    }
}
