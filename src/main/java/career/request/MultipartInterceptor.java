/*
 * Adds multipart content headers, an Accept-Version of v1 and a bearer Authorization header to
 * each request passing through. It then forwards the rebuilt request down the OkHttp chain,
 * reading the token fresh on every call.
 */
package career.request;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import app.util.AppConstants;

public class MultipartInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        request.addHeader("Content-Type", "multipart/form-data");
        request.addHeader("Accept", "multipart/form-data");
        request.addHeader("Accept-Version", "v1");
        request.addHeader("Authorization", "Bearer " + AppConstants.bearerToken);
        return chain.proceed(request.build());
    }
}
