/*
 * Declares the leaderboard request for Retrofit: each argument becomes a query parameter of a GET
 * on rank.php, and the JSON reply is parsed into Rank.
 */
package acitivty.Interface;

import acitivty.model.Rank;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ILoadData {
    @GET("rank.php")
    Call<Rank> getRank(@Query("type") String type, @Query("deviceID") String deviceId, @Query("code") String code,
                       @Query("version") String version, @Query("country") String country,
                       @Query("timereg") String timeRegister, @Query("package") String packageName);
}
