/*
 * Builds an Apache HttpClient GET or POST request from a URL plus parameters, runs it, and hands
 * the response body to a callback as one string. Each public method goes through syncConnect.
 * syncConnect asks the matching getRequest overload for the request, runs it on the calling thread
 * with 30-second timeouts, and reads a 200 response line by line. I/O and protocol failures reach
 * the callback as an empty string. No state is kept between calls, and each request gets a fresh
 * client.
 */
package com.valsalix.gcldth.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpConnectionUtil {
	
	/**
	 * Receives the response text, or an empty string when the request failed with an I/O or
	 * protocol error.
	 */
	public interface HttpConnectionCallback {
		public void execute(String res);
	}
	
	public enum HttpMethod {
		GET, POST
	}
	
	/**
	 * Delegates straight to syncConnect, so the request runs and the callback fires on the
	 * caller's thread before this method returns.
	 */
	public void asyncConnect(String url, Map<String, String> params, HttpMethod method, HttpConnectionCallback callback) {
		syncConnect(url, params, method, callback);
	}
	
	/**
	 * Same direct delegation, here for positional path parameters given as a list.
	 */
	public void asyncConnect(String url, List<String> params, HttpMethod method, HttpConnectionCallback callback) {
		syncConnect(url, params, method, callback);
	}
	
	public void syncConnect(String url, Map<String, String> params, HttpMethod method, HttpConnectionCallback callback) {
		BufferedReader inStream = null;
        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            // Both limits are in milliseconds: 30 * 1000 allows 30 seconds to connect and 30
            // seconds of silence between reads.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
            HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
            
            // 获得HttpClient 对象  
            HttpClient client = new DefaultHttpClient(httpParams);  
            
            // 发起Http 请求  
            HttpUriRequest request = getRequest(url, params, method);

            
            // Only ClientProtocolException and IOException are caught below. A RuntimeException
            // from getRequest or the client propagates to the caller without the callback running.
            HttpResponse httpResponse = client.execute(request);
            // A non-200 status returns without invoking the callback
            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  
            	// The reader has no charset argument, so the body is decoded with the platform
            	// default charset whatever the response declares.
            	inStream = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
            	
            	
                String line;
                StringBuilder buf = new StringBuilder();
                // readLine drops line terminators, so a body of "a\nb" is delivered as "ab".
                while ((line = inStream.readLine()) != null) {
                    buf.append(line);
                }  
               
                String result = buf.toString();
                
                callback.execute(result);
            } 
        } catch (ClientProtocolException e) {
        	// The callback cannot tell this empty string apart from a successful response with an
        	// empty body.
        	callback.execute("");
        } catch (IOException e) {
        	callback.execute("");
        } finally {
            // inStream is set only after a 200 response, and a failure while closing it is
            // ignored.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                
                }
            }
        }
	}
	
	/**
	 * Same flow as the map overload; with POST, getRequest returns null for list parameters, and
	 * the callback gets an empty string, as for a protocol failure.
	 */
	public void syncConnect(String url, List<String> params, HttpMethod method, HttpConnectionCallback callback) {
		BufferedReader inStream = null;
        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
            HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
            
            // 获得HttpClient 对象  
            HttpClient client = new DefaultHttpClient(httpParams);  
            
            // 发起Http 请求  
            HttpUriRequest request = getRequest(url, params, method);
            // Throwing here sends the null-request case into the catch below, so it ends like any
            // other protocol failure.
            if (request == null) {
            	throw new ClientProtocolException("POST is not supported for list parameters");
            }
            
            HttpResponse httpResponse = client.execute(request);
            // A non-200 status returns without invoking the callback
            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  
            	inStream = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
            	
            	
                String line;
                StringBuilder buf = new StringBuilder();
                // As in the map overload, lines are joined with no separator.
                while ((line = inStream.readLine()) != null) {
                    buf.append(line);
                }  
               
                String result = buf.toString();
                
                callback.execute(result);
            } 
        } catch (ClientProtocolException e) {
        	callback.execute("");
        } catch (IOException e) {
        	callback.execute("");
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                
                }
            }
        }
	}
	
	private HttpUriRequest getRequest(String url, Map<String, String> params, HttpMethod method) {
		HttpUriRequest ret = null;

		if (method.equals(HttpMethod.POST)) {
			HttpEntity reqEntity = null;
			if (params != null) {
				int i = 0;
				try {
					// Only the first parameter's value is sent as the POST body
					Iterator<String> iterator = params.keySet().iterator();
					while (iterator.hasNext()) 
		            {
		                String name = iterator.next();
		                if (i == 0) {
		                	reqEntity = new StringEntity(params.get(name), "UTF-8");
		                }
		                
		                
		                i++;
		            }
				} catch(Exception e) {
					// The entity error is rethrown unchecked, so it escapes syncConnect, whose
					// catches do not cover RuntimeException.
					throw new RuntimeException(e.getMessage(), e);
				}
	        }
			
			try
            {
                HttpPost post = new HttpPost(url);
                post.setEntity(reqEntity);
                
                ret = post;
            }
            catch (Exception e)
            {
                throw new RuntimeException(e.getMessage(), e);
            }
		}
		else {
			if (params != null) {
				int i = 0;
				Iterator<String> iterator = params.keySet().iterator();
				while (iterator.hasNext()) 
	            {
	                String name = iterator.next();
	                if (i == 0) {
	                	System.out.println("name::::::" + name);
	                	// The one-argument encode uses the platform default charset and turns
	                	// spaces into "+".
	                	url += URLEncoder.encode(params.get(name));
	                	System.out.println("url111111::::::"+url);
	                }
	                else {
	                	url += "/" + URLEncoder.encode(params.get(name));
	                }
	                
	                i++;
	            }
	        }
			
			HttpGet get = new HttpGet(url);
			System.out.println("url::::::::::::"+url);
			ret = get;
			
		}
		
		return ret;
	}
	
	
	private HttpUriRequest getRequest(String url, List<String> params, HttpMethod method) {
		HttpUriRequest ret = null;
		
		// Leaving ret null makes the caller report a protocol failure.
		if (method.equals(HttpMethod.POST)) {
			// POST is not supported for list parameters; null is returned
		}
		else {
			if (params != null) {
				int i = 0;
				Iterator<String> iterator = params.iterator();
				while (iterator.hasNext()) 
	            {
	                String name = iterator.next();
	                if (i == 0) {
	                	System.out.println("name::::::" + name);
	                	url += URLEncoder.encode(name);
	                	System.out.println("url111111::::::"+url);
	                }
	                else {
	                	url += "/" + URLEncoder.encode(name);
	                }
	                
	                i++;
	            }
	        }
			
			HttpGet get = new HttpGet(url);
			System.out.println("url::::::::::::"+url);
			ret = get;
			
		}
		
		return ret;
	}
}
