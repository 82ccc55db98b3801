package brasil.leonardo.letras.library.util;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpClientUtil {

	/**
	 * Client for the requests to the lyrics sites. When the system property "letras.sites" holds
	 * an address (the sites stand-in, e.g. "http://127.0.0.1:8080"), https://HOST/PATH?QUERY is
	 * asked there as ADDRESS/HOST/PATH?QUERY.
	 */
	public static OkHttpClient newClient() {
		final String sites = System.getProperty("letras.sites");
		if (sites == null) {
			return new OkHttpClient();
		}
		return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				HttpUrl url = chain.request().url();
				String query = url.encodedQuery() == null ? "" : "?" + url.encodedQuery();
				return chain.proceed(chain.request().newBuilder().url(sites + "/" + url.host() + url.encodedPath() + query).build());
			}
		}).build();
	}
}
