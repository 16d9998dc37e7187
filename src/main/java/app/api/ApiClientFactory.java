/*
 * Builds the Retrofit client that every service class in this package uses. createClient combines
 * a lenient Gson converter with an OkHttpClient, and that client gets the User-Agent interceptor,
 * the socket factory, the trust manager and the hostname verifier from the other methods here.
 * Certificate checks are handed to the platform's default X509 trust manager, wrapped only to
 * print the auth type. Hostnames must equal one fixed host before the default verifier runs.
 * Nothing is cached: each createClient call rebuilds Gson, the OkHttpClient and the whole TLS
 * setup.
 */
package app.api;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This ApiClientFactory is a helper class that is used in the creation of Retrofit instances.
 */
public class ApiClientFactory {

    /**
     * Each call returns a new Retrofit with a new OkHttpClient, so each has its own connection
     * pool and dispatcher. The service classes call this once per request, so no connection is
     * reused between their calls.
     */
    public Retrofit createClient() {
        return new Retrofit.Builder()
                .baseUrl(AppConstants.serviceBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .client(createHttpClient()).build();
    }

    public Gson createGson() {
        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names
        // or single-quoted strings, instead of failing the call.
        return new GsonBuilder().setLenient().create();
    }

    public HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                System.out.println("Storefront: hostname: " + hostname);
                // Only the service host is accepted, and its certificate must match it.
                return (hostname.equals("www.storefront.example"))
                        && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * The interceptor sends AccountConstants.supportEmail as the User-Agent header of each
     * request. The trust manager given next to the socket factory is a separate wrapper from the
     * one inside the factory's SSLContext, but both delegate to the platform's default manager, so
     * they accept the same chains.
     */
    public OkHttpClient createHttpClient() {
        // Three 50-second timeouts.
        return new OkHttpClient.Builder()
                .connectTimeout(50L, TimeUnit.SECONDS)
                .writeTimeout(50L, TimeUnit.SECONDS)
                .readTimeout(50L, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor(AccountConstants.supportEmail))
                .sslSocketFactory(createSslSocketFactory(), createTrustManager())
                .hostnameVerifier(createHostnameVerifier())
                .build();
    }

    public SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("SSL");
            SecureRandom secureRandom = new SecureRandom();
            // Null key managers mean no client certificate is offered; trust decisions come from
            // the logging wrapper built by createTrustManagers.
            context.init(null, createTrustManagers(), secureRandom);
            return context.getSocketFactory();
        } catch (final Exception exception) {
            // Any failure, including an IllegalStateException from createDefaultTrustManager, is
            // printed and becomes a null return, which createHttpClient passes straight to the
            // builder.
            exception.printStackTrace();
            return null;
        }
    }

    public TrustManager[] createTrustManagers() {
        return new TrustManager[]{createTrustManager()};
    }

    public X509TrustManager createTrustManager() {
        // The platform manager is looked up once per createTrustManager call and captured by the
        // wrapper, so two calls mean two TrustManagerFactory lookups.
        final X509TrustManager defaultTrustManager = createDefaultTrustManager();
        return new X509TrustManager() {
            @Override
            public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
                // A CertificateException from the default manager propagates out of this method,
                // which rejects the server's chain and fails the handshake.
                System.out.println("Storefront: authType: " + authType);
                defaultTrustManager.checkServerTrusted(chain, authType);
            }

            @Override
            public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
                System.out.println("Storefront: authType: " + authType);
                defaultTrustManager.checkClientTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return defaultTrustManager.getAcceptedIssuers();
            }
        };
    }

    // The platform's trust manager, which checks chains against the system's trusted CAs.
    private X509TrustManager createDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager in the factory's list is used; any others are ignored.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (Exception exception) {
            // Lookup and init failures are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(exception);
        }
        // Reached only when the factory returned no X509TrustManager at all.
        throw new IllegalStateException("No X509TrustManager available");
    }
}
