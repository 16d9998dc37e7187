package app.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The UserAgentInterceptor is a helper class that is used to set the
 * user-agent in the final http request.
 */
public class UserAgentInterceptor implements Interceptor {

    public final String userAgent;

    /**
     * In ApiClientFactory the value is AccountConstants.supportEmail.
     */
    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // newBuilder copies the request. The copy, carrying "User-Agent" with this value, is what
        // goes on down the chain.
        Request requestWithUserAgent = originalRequest.newBuilder()
            .header("User-Agent", userAgent)
            .build();
        return chain.proceed(requestWithUserAgent);
    }
}
