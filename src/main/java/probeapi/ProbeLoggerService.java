package probeapi;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The log server's API: a log is POSTed to the full URL given.
 */
public interface ProbeLoggerService {
    @POST
    Call<ResponseBody> post(@Url String url, @Body RequestBody body);
}
