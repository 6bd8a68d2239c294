/*
 * Sends one HTTP request to the base URL plus an endpoint on a new background thread and reports
 * the outcome as a string through OnResponse. RequestToServer first checks G's network status.
 * When the device is disconnected, or the request does not end with status 200, it posts to
 * G.handler to dismiss any open Wi-Fi dialog, pass G.DISCONECTED to the listener and show a
 * dialog. On status 200, streamToString reads the body and hands it to the listener. Each call
 * starts a fresh thread, so repeated calls send repeated requests.
 */
package mivorix.karnaweb.mivorix.Controler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import mivorix.karnaweb.mivorix.G;

public class WebRequestCore {

    private static final String LOG = "LOG_" + WebRequestCore.class.getSimpleName();
    static final int HTTP_GET = 1;
    static final int HTTP_POST = 2;
    static final int HTTP_PUT = 3;
    static final int HTTP_DELETE = 4;
    private static boolean isLstFinished = true;
    /**
     * Connect timeout in milliseconds (20 s). Only the connect phase is bounded, because no read
     * timeout is set.
     */
    private int connection_timeout = 20000;
    /**
     * Read from the mivorix.api.url system property when the object is built, with a built-in
     * fallback. The endpoint is appended as is, so the base must end with a slash.
     */
    private String url = System.getProperty("mivorix.api.url", "https://api.example/wcf/MyService.svc/");
    private String endpoint = "login";
    private String userName = "-1", passWord = "-1";
    private String requestMethod = "GET";
    private String queryMap;
    private OnResponse listener;


    public WebRequestCore(String requestMethod, String endpoint, String queryMap, OnResponse listener) {

        this.endpoint = endpoint;
        this.queryMap = queryMap;
        this.userName = "-1";
        this.passWord = "-1";
        this.requestMethod = requestMethod;
        this.listener = listener;
    }

    /**
     * queryMap stays null here; it is only read when the method is POST.
     */
    public WebRequestCore(String requestMethod, String endpoint, OnResponse listener) {

        this.endpoint = endpoint;
        this.userName = "-1";
        this.passWord = "-1";
        this.requestMethod = requestMethod;
        this.listener = listener;
    }

    public WebRequestCore RequestToServer() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int networkStatus = G.readNetworkStatus();
                if (networkStatus == G.DISCONNECTED) {
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (G.isDialogWifiStateShow) {
                                G.dialogWifiState.dismiss();
                            }
                            listener.onResponse(G.DISCONECTED);
                            G.showDialogWifiState();

                        }
                    });
                } else {
                    // Stays 0 if any exception is thrown before the status is read, which sends
                    // control to the timeout-dialog branch below.
                    int responseCode = 0;

                    InputStream inputStream = null;
                    try {
                        URL rUrl = new URL(url + endpoint);

                        // The multi-argument URI constructor quotes characters that are illegal in
                        // a URL, so an endpoint such as "find item" reaches the server as
                        // "find%20item".
                        final URL finalUrl = new URI(
                                rUrl.getProtocol(),
                                rUrl.getUserInfo(),
                                rUrl.getHost(),
                                rUrl.getPort(),
                                rUrl.getPath(),
                                rUrl.getQuery(),
                                rUrl.getRef()).toURL();

                        HttpURLConnection httpURLConnection = (HttpURLConnection) finalUrl.openConnection();
                        httpURLConnection.setRequestMethod(requestMethod);
                        httpURLConnection.setUseCaches(false);
                        httpURLConnection.setConnectTimeout(connection_timeout);

                        // The method string is compared case-sensitively, so "post" takes the
                        // connect branch and sends no body.
                        if (requestMethod.equals("POST")) {
                            httpURLConnection.setDoOutput(true);
                            // The writer uses the platform default charset. Closing it sends the
                            // body before the status is read.
                            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream());
                            outputStreamWriter.write(queryMap);
                            outputStreamWriter.close();
                        } else {
                            httpURLConnection.connect();
                        }

                        responseCode = httpURLConnection.getResponseCode();
                        // For error statuses this throws after responseCode has been set, so the
                        // status still decides the branch below.
                        inputStream = httpURLConnection.getInputStream();

                    } catch (final SocketTimeoutException e) {
                        e.printStackTrace();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    // Only 200 counts as success; 201 or 204 go to the error branch.
                    if (responseCode == 200) {
                        try {
                            // While the access-server dialog is shown, the listener is called
                            // twice: first with a fixed marker string, then with the body.
                            if (G.isDialogAccessServerShow)
                                listener.onResponse("zzz");
                            // Runs on the worker thread, not through G.handler, so a listener that
                            // touches views must post that work itself.
                            listener.onResponse(streamToString(inputStream));
                        } catch (Exception e) {
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    G.currentActivity.recreate();
                                }
                            });
                            e.printStackTrace();
                        }
                    } else {
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (G.isDialogWifiStateShow) {
                                    G.dialogWifiState.dismiss();
                                }
                                listener.onResponse(G.DISCONECTED);
                                G.showDialogConnectionTimeOut();
                            }
                        });
                    }
                }
            }
        });
        thread.start();
        // Returns at once, before the request finishes.
        return this;
    }


    /**
     * readLine drops line terminators, so "a\nb" becomes "ab". If reading fails part way, the text
     * read so far is returned.
     */
    private static String streamToString(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


    /**
     * The result is the response body, the marker string, or G.DISCONECTED.
     */
    public interface OnResponse {
        void onResponse(String result);
    }
}
