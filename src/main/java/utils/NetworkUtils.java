/*
 * HTTP GET helpers that return the whole response body as a string, or "" on failure.
 * getStrFromUrl uses OkHttp. getStrFromUrlOld uses HttpURLConnection, keeps the last read error in
 * lastError, and logs errors from opening the connection.
 */
package utils;

import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

	private String lastError;
	
	public NetworkUtils(){
		
	}

	/**
	 * A new client is built on each call; on an IOException the trace is printed and "" is
	 * returned.
	 */
	public String getStrFromUrl(String url) {
		String s = "";
		try
		{
			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder().url(url).build();
			Response response = client.newCall(request).execute();
			s = response.body().string();
		}
		catch(IOException ioex){
			ioex.printStackTrace();
		}
		return s;
	}

	//Gets a String from an Url.
	public String getStrFromUrlOld(String url) {
		String res = "";
		try {
			URL myURL = new URL(url);
			HttpURLConnection urlConnection = (HttpURLConnection) myURL.openConnection();
			BufferedReader reader = null;
			StringBuffer site = new StringBuffer();
			// Lines are joined with "\n" between them but not after the last line. The reader and
			// connection are released in finally even when reading fails.
			try {
				reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				String str;
				String separador = "";
				while ((str = reader.readLine()) != null) {
					site.append(separador).append(str);
					separador = "\n";
				}
				res = site.toString();
			} catch (Exception e) {
				this.setLastError(e.getMessage());
			} finally {
				if (reader != null) reader.close();
				urlConnection.disconnect();
			}
		} catch (Exception e) {
			Log.e("PROGRAMACAO_REPOSITORY::getLinesFromUrl", Utils.getExceptionMessage(e));
		}
		return res;
	}


	public String getLastError() {
		return lastError;
	}

	public void setLastError(String lastError) {
		this.lastError = lastError;
	}
	
	
	
}
