package career.request;

import java.io.IOException;

import i9.a0_2;
import i9.f0_2;
import i9.h0_2;
import app.util.AppConstants;

public class AuthInterceptor implements a0_2 {
    @Override
    public h0_2 a(a0_2.a_2 chain) throws IOException {
        // AppConstants.bearerToken is read on every call, so a new token applies to the next
        // request.
        f0_2.a_2 request = chain.request().i();
        request.a("Authorization", "Bearer " + AppConstants.bearerToken);
        return chain.a(request.b());
    }
}
