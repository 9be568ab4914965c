package com.gartavik.users.activity;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONfunctions {

    private static final String TEST_HOST_URL = "http://api.test-host.example/";

    public RequestEntity getJsonHttps(String url,String query, String method) {
        return getJsonHttps(url, query ,method, "JSON");
    }

    public RequestEntity getJsonHttpsWithNoDataSeparator(String url,String query, String method) {
        return getJsonHttpsWithNoDataSeparator(url, query ,method, "JSON");
    }

    public RequestEntity getJsonHttpsWithAutentifcation(String url,String query, String method) {
        HttpsURLConnection connection = null;
        RequestEntity requestEntity = new RequestEntity();

        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");

            sslcontext.init(null, null, null);
            NoSSLv3SocketFactory NoSSLv3Factory = new NoSSLv3SocketFactory(sslcontext.getSocketFactory());
            HttpsURLConnection.setDefaultSSLSocketFactory(NoSSLv3Factory);

            String urlString = url;
            if(method.equals("GET") && query != "")
                urlString += "?" + query;

            String userAgent = "GartaVikMobileEnduser/"+ AppDataManager.getInstance().versionNo +" (Android/"+ Build.MODEL + "/" + Build.VERSION.RELEASE + ")";
            URL url_ = new URL(urlString);
            connection = (HttpsURLConnection) url_.openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setRequestProperty("Accept-Language", AppDataManager.getInstance().appLanguage);
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            String beforeEncrypt ="";
            if(UserDataManager.getInstance().userEmail!=null && UserDataManager.getInstance().userPassword!=null)
                beforeEncrypt =  UserDataManager.getInstance().userEmail + ":" + UserDataManager.getInstance().userPassword;

            if(UserDataManager.getInstance().token!= null && !UserDataManager.getInstance().token.equals(""))
                connection.setRequestProperty ("X-Authentication-Token", UserDataManager.getInstance().token);

            connection.setRequestProperty ("X-Device-Id", "1");
            connection.setRequestProperty("Authorization", "Basic "+new String(android.util.Base64.encode(beforeEncrypt.getBytes(), android.util.Base64.DEFAULT)));
            connection.setSSLSocketFactory(NoSSLv3Factory);

            connection.connect();
            if(method.equals("POST") || method.equals("PUT"))
            {
                byte[] outputInBytes = query.getBytes(StandardCharsets.UTF_8);
                OutputStream os = connection.getOutputStream();
                os.write( outputInBytes );
            }

            int status = connection.getResponseCode();
            String resMessage =  connection.getResponseMessage();
            requestEntity.status = status;
            requestEntity.content = resMessage;
            Log.e("Response: ", resMessage);
            if (status == 200) {
                BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }

                requestEntity.content = null;

                try {
                    requestEntity.jsonObject = new JSONObject(sb.toString());
                    if(jsonObjectExists("message", requestEntity.jsonObject))
                        requestEntity.content = requestEntity.jsonObject.getString("message");
                }
                catch (JSONException e) { e.printStackTrace(); }
            } else {
                return null;
            }
        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return requestEntity;
    }

    public File getFileHttps(String fileName, String url, String query, String method ,String extention,Context context) {
        HttpsURLConnection connection = null;
        File file = null;

        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");

            sslcontext.init(null, null, null);
            NoSSLv3SocketFactory NoSSLv3Factory = new NoSSLv3SocketFactory(sslcontext.getSocketFactory());
            HttpsURLConnection.setDefaultSSLSocketFactory(NoSSLv3Factory);

            String urlString = url;

            boolean isTestMode = AppDataManager.getInstance().isTestModeActive;


            if(method.equals("GET") && query != "")
                urlString += "?" + query;

            String userAgent = "GartaVikMobileEnduser/"+ AppDataManager.getInstance().versionNo +" (Android/"+ Build.MODEL + "/" + Build.VERSION.RELEASE + ")";

            URL url_ = new URL(urlString);
            connection = (HttpsURLConnection) url_.openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setRequestProperty("Accept-Language", AppDataManager.getInstance().appLanguage);
            connection.setRequestProperty("Accept","application/"+extention);
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            String beforeEncrypt ="";
            if(UserDataManager.getInstance().userEmail!=null && UserDataManager.getInstance().userPassword!=null)
                beforeEncrypt =  UserDataManager.getInstance().userEmail + ":" + UserDataManager.getInstance().userPassword;

            if(UserDataManager.getInstance().token!= null && !UserDataManager.getInstance().token.equals(""))
                connection.setRequestProperty ("X-Authentication-Token", UserDataManager.getInstance().token);

            connection.setRequestProperty ("X-Device-Id", "1");
            connection.setRequestProperty("Authorization", "Basic "+new String(android.util.Base64.encode(beforeEncrypt.getBytes(), android.util.Base64.DEFAULT)));
            connection.setSSLSocketFactory(NoSSLv3Factory);

            connection.connect();
            if(method.equals("POST") || method.equals("PUT"))
            {
                byte[] outputInBytes = query.getBytes(StandardCharsets.UTF_8);
                OutputStream os = connection.getOutputStream();
                os.write( outputInBytes );
            }

            int status = connection.getResponseCode();
            if ((status == 200) || (status == 201)){

                try
                {
                    file= new File(context.getFilesDir(), fileName + "." + extention);
                    OutputStream output = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ( (bytesRead = connection.getInputStream().read(buffer)) > 0 ) {
                        output.write(buffer, 0, bytesRead);
                    }
                    output.close();
                }
                catch(Exception e)
                {e.printStackTrace();
                    return null;}
            } else {
                return null;
            }
        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return file;
    }

    public static MultipartBody.Builder multipartBodyBuilderWithNoDataSeparator(String query){

        MultipartBody.Builder builder = null;
        String array[] = query.split("&");
        builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String anArray : array) {

            if (anArray.contains("=")) {

                String param[] = anArray.split("=");

                try {
                    builder.addFormDataPart(param[0], param[1]);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }

        return builder;
    }

        public static MultipartBody.Builder multipartBodyBuilder(String query){

            MultipartBody.Builder builder = null;
            String array[] = query.split("&data");
            builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String anArray : array) {

                if (anArray.contains("=")) {

                    String param[] = anArray.split("=");

                    try {
                        if(param[0].contains("data"))
                            builder.addFormDataPart(param[0], param[1]);
                        else
                            builder.addFormDataPart("data"+param[0], param[1]);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }

        return builder;
    }


    public RequestEntity getJsonHttps(String url,MultipartBody.Builder query, String method) {

        RequestEntity requestEntity = new RequestEntity();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(40000L, TimeUnit.MILLISECONDS)
                .readTimeout(40000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .writeTimeout(40000L, TimeUnit.MILLISECONDS).build();

        Request.Builder builder = new Request.Builder();
        String userAgent = "GartaVikMobileEnduser/"+ AppDataManager.getInstance().versionNo +" (Android/"+ Build.MODEL + "/" + Build.VERSION.RELEASE + ")";
        builder.addHeader("User-Agent", userAgent);
        if (AppDataManager.getInstance().appLanguage != null)
            builder.addHeader("Accept-Language", AppDataManager.getInstance().appLanguage);
        else
            builder.addHeader("Accept-Language", "en-US");

        builder.addHeader("Accept", "application/json");

        String token = UserDataManager.getInstance().token;

        if (UserDataManager.getInstance().token != null && !UserDataManager.getInstance().token.equals(""))
            builder.addHeader("X-Authentication-Token", UserDataManager.getInstance().token);
        else
            builder.addHeader("X-Device-Id", "1");

        // In API test mode, requests go to the test host instead of the live API host
        if(AppDataManager.getInstance().isAPITestModeActive) {
            url = url.replace("https://api.service.example/", TEST_HOST_URL);
        }
        Log.d("URL_JSON_FUNCTION", url);
        Log.d("URL_JSON_FUNCTION_MET", method);
        if (method.equals("GET")){
            if(query != null){url += "?" + query;}
            builder.url(url);
        }
        if (method.equals("POST")){
            builder.post(query.build())
                    .url(url);
        }
        Response response = null;
        try {
            response = client.newCall(builder.build()).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response!=null)
            try {
                requestEntity.status = response.code();
                if (response.body() != null) {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    requestEntity.jsonObject = jsonObject;
                }
            } catch (JSONException | IOException e)
            {
                e.printStackTrace();
            }
        return requestEntity;
    }
}
