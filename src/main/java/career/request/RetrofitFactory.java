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
        // A new client is built on every call. Only e and J receive the one-minute value; K is not
        // called here.
        i9.d0_2.a_2 httpClient = new i9.d0_2.a_2();
        httpClient.a(new AuthInterceptor());
        httpClient.e(1, TimeUnit.MINUTES);
        httpClient.J(1, TimeUnit.MINUTES);

        return new Retrofit.Builder()
                .baseUrl(BASE_URL_WEB)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.b())
                .build();
    }

    // Retrofit with multipart interceptor
    public static Retrofit createTalentRetrofit() {
        // Same as createDefaultRetrofit except that MultipartInterceptor takes the place of
        // AuthInterceptor. Requests from this instance therefore skip AuthInterceptor.
        i9.d0_2.a_2 httpClient = new i9.d0_2.a_2();
        httpClient.a(new MultipartInterceptor());
        httpClient.e(1, TimeUnit.MINUTES);
        httpClient.J(1, TimeUnit.MINUTES);

        return new Retrofit.Builder()
                .baseUrl(BASE_URL_WEB)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.b())
                .build();
    }

    // Retrofit with three one-minute timeouts and no interceptor
    public static Retrofit createTimeoutRetrofit() {
        i9.d0_2.a_2 httpClient = new i9.d0_2.a_2();
        httpClient.e(1, TimeUnit.MINUTES);
        httpClient.J(1, TimeUnit.MINUTES);
        // K is called only here and in createRetrofitWithTimeout.
        httpClient.K(1, TimeUnit.MINUTES);

        return new Retrofit.Builder()
                .baseUrl(BASE_URL_WEB)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.b())
                .build();
    }

    // Plain Retrofit (other base URL, default client)
    public static Retrofit createPlainRetrofit() {
        // With no .client(...), Retrofit builds its own client, so none of the interceptors or
        // timeouts above apply. This is also the only instance based on BASE_URL rather than
        // BASE_URL_WEB.
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    // Retrofit with custom timeout (in minutes)
    public static Retrofit createRetrofitWithTimeout(int minutes) {
        // minutes goes unchanged to e, J and K; for example, 5 passes 5 minutes to each.
        i9.d0_2.a_2 httpClient = new i9.d0_2.a_2();
        httpClient.e(minutes, TimeUnit.MINUTES);
        httpClient.J(minutes, TimeUnit.MINUTES);
        httpClient.K(minutes, TimeUnit.MINUTES);

        return new Retrofit.Builder()
                .baseUrl(BASE_URL_WEB)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.b())
                .build();
    }
}
