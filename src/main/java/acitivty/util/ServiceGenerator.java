/*
 * Builds a Retrofit client for the score server with a Gson converter; each call creates a new
 * Retrofit instance and a proxy for the given interface, such as ILoadData.
 */
package acitivty.util;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    public static final String BASE_URL = "http://game-scores.example/fruitcut/";

    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
