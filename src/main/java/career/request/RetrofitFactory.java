/*
 * Builds Retrofit instances that differ in base URL, OkHttp client, timeouts and interceptor;
 * every one uses a Gson converter, so request bodies and JsonObject or JsonArray replies pass
 * through Gson. Each call builds a fresh OkHttpClient, so instances from separate calls do not
 * share a connection pool.
 */
package career.request;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static app.util.AppConstants.BASE_URL;
import static app.util.AppConstants.BASE_URL_WEB;

/**
 * Different Retrofit instances for different base URLs / client configurations
 */
public class RetrofitFactory {

    // Retrofit with auth interceptor
    public static Retrofit createDefaultRetrofit() {
        okhttp3.OkHttpClient.Builder httpClient = new okhttp3.OkHttpClient.Builder();
        httpClient.addInterceptor(new AuthInterceptor());
        // Only the connect and read timeouts are raised to one minute; the write timeout stays at
        // OkHttp's default.
        httpClient.connectTimeout(1, TimeUnit.MINUTES);
        httpClient.readTimeout(1, TimeUnit.MINUTES);

        return new Retrofit.Builder()
                .baseUrl(BASE_URL_WEB)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
    }

    // Retrofit with multipart interceptor
    public static Retrofit createTalentRetrofit() {
        okhttp3.OkHttpClient.Builder httpClient = new okhttp3.OkHttpClient.Builder();
        // Same setup as createDefaultRetrofit apart from the interceptor, so the write timeout
        // here is also OkHttp's default.
        httpClient.addInterceptor(new MultipartInterceptor());
        httpClient.connectTimeout(1, TimeUnit.MINUTES);
        httpClient.readTimeout(1, TimeUnit.MINUTES);

        return new Retrofit.Builder()
                .baseUrl(BASE_URL_WEB)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
    }

    // Retrofit with three one-minute timeouts and no interceptor
    public static Retrofit createTimeoutRetrofit() {
        okhttp3.OkHttpClient.Builder httpClient = new okhttp3.OkHttpClient.Builder();
        httpClient.connectTimeout(1, TimeUnit.MINUTES);
        httpClient.readTimeout(1, TimeUnit.MINUTES);
        httpClient.writeTimeout(1, TimeUnit.MINUTES);

        return new Retrofit.Builder()
                .baseUrl(BASE_URL_WEB)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
    }

    // Plain Retrofit (other base URL, default client)
    public static Retrofit createPlainRetrofit() {
        // Without client(), Retrofit creates its own default OkHttpClient, so no interceptor or
        // one-minute timeout applies, and relative URLs resolve against BASE_URL instead of
        // BASE_URL_WEB.
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    // Retrofit with custom timeout (in minutes)
    public static Retrofit createRetrofitWithTimeout(int minutes) {
        okhttp3.OkHttpClient.Builder httpClient = new okhttp3.OkHttpClient.Builder();
        // All three timeouts take the same value: 3 gives three minutes each, 0 turns the timeout
        // off in OkHttp, and a negative value makes OkHttp throw IllegalArgumentException.
        httpClient.connectTimeout(minutes, TimeUnit.MINUTES);
        httpClient.readTimeout(minutes, TimeUnit.MINUTES);
        httpClient.writeTimeout(minutes, TimeUnit.MINUTES);

        return new Retrofit.Builder()
                .baseUrl(BASE_URL_WEB)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
    }
}
