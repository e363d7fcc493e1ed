/*
 * Runs a blocking HTTP GET on the stored URL and reports the result to a ResponseCallback. A
 * successful read passes the whole body as a string to onSuccess. A 404 or 504 status, or any
 * exception, calls onFailure instead. The finally block closes the stream and disconnects on every
 * path, including the early return.
 */
package com.callevex.d;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class UrlFetcher implements Runnable
{
	private ResponseCallback listener;
	private String url = "";

	UrlFetcher(String url, ResponseCallback listener)
	{
		this.url = url;
		this.listener = listener;
	}

	public final void run()
	{
		HttpURLConnection conn = null;
		InputStream in = null;
		ByteArrayOutputStream out = null;
		// This stays 0 when the request fails before a status arrives, so onFailure(0) means no
		// HTTP status was read.
		int code = 0;
		try
		{
			URL u = new URL(this.url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Connection", "Keep-Alive");

			code = conn.getResponseCode();
			// For other error statuses such as 500, getInputStream throws, so the catch block
			// reports onFailure with that status.
			if ((code != 404) && (code != 504))
			{
				in = conn.getInputStream();
				out = new ByteArrayOutputStream();

				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, len);
				}

				if (this.listener != null)
				{
					// The bytes are decoded with the platform default charset.
					this.listener.onSuccess(new String(out.toByteArray()));
				}
			}
			else if (this.listener != null)
			{
				this.listener.onFailure(code);
			}
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (this.listener != null)
			{
				this.listener.onFailure(code);
			}
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
				if (conn != null)
				{
					conn.disconnect();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
