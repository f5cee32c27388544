/*
 * Adds a bearer Authorization header to each OkHttp request passing through, then hands the
 * rebuilt request on down the chain. The token is read on every call, so a new value applies to
 * the next request.
 */
package career.request;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import app.util.AppConstants;

public class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        request.addHeader("Authorization", "Bearer " + AppConstants.bearerToken);
        return chain.proceed(request.build());
    }
}
