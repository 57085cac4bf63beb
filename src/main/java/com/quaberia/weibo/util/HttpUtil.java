/*
 * Sends blocking HTTP POST requests through the Apache HttpClient API, either as URL-encoded forms
 * or as multipart bodies with text and file parts. Each call builds its own client with
 * createHttpClient and shuts its connection manager down in finally, so no connections are reused
 * between calls. Both post methods return the body decoded as UTF-8 only on status 200. Any other
 * status or any exception yields an empty string, so callers cannot tell a failure from an empty
 * body.
 */
package com.quaberia.weibo.util;

import com.lorrovio.sdk.utils.StringUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil
{

    /**
     * Encodes parameters as a UTF-8 form body; a null list throws inside the try, which returns an
     * empty string.
     */
    public static String postForm(String url, List<NameValuePair> parameters)
    {
        HttpClient httpClient = null;
        try
        {
            httpClient = createHttpClient();
            HttpPost httppost = new HttpPost(url);

            for(NameValuePair p : parameters)
            {
            }
            httppost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

            HttpResponse response = httpClient.execute(httppost);
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == 200) {
                byte[] data = EntityUtils.toByteArray(response.getEntity());
                return new String(data, "UTF-8");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Shutting down the manager releases the connection whether the request succeeded or
            // threw.
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

        return "";
    }

    /**
     * Each parameter becomes a UTF-8 text part, and each file entry pairs a part name with a local
     * path; either argument may be null.
     */
    public static String postMultipart(String url, List<NameValuePair> parameters, NameValuePair... files)
    {
        HttpClient httpClient = null;
        try
        {
            httpClient = createHttpClient();
            HttpPost httppost = new HttpPost(url);

            MultipartEntity entity = new MultipartEntity();
            if(parameters != null)
            {
                for(NameValuePair p : parameters)
                {
                    entity.addPart(p.getName(), new StringBody(p.getValue(), Charset.forName("UTF-8")));
                }
            }

            if(files != null)
            {
                for(NameValuePair p : files)
                {
                    // An entry with an empty path, or with a path to a missing file, is skipped
                    // without error, and the request is still sent without it.
                    if (StringUtils.isEmpty(p.getValue())) 
                        continue;
                        
                    File value = new File(p.getValue());
                    if (value.exists()) {
                        entity.addPart(p.getName(), new FileBody(value));
                    }
                }
            }
            httppost.setEntity(entity);

            HttpResponse response = httpClient.execute(httppost);
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == 200) {
                byte[] data = EntityUtils.toByteArray(response.getEntity());
                return new String(data, "UTF-8");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

        return "";
    }

    /**
     * Builds a client that handles http on port 80 and https on 443, with HTTP/1.1 and a UTF-8
     * content charset. If any step throws, it falls back to a DefaultHttpClient with library
     * defaults.
     */
    public static HttpClient createHttpClient()
    {
        HttpClient client;
        try {
            // register https protocol
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // The thread-safe manager lets one client serve several threads, although the post
            // methods here use each client for a single request.
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
            client = new DefaultHttpClient(ccm, params);
        }
        catch(Exception e)
        {
            client = new DefaultHttpClient();
        }
        return client;
    }
}
