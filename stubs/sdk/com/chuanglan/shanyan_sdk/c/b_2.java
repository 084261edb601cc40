// Stand-in for the Shanyan one-key login SDK (not served here): the result handler the SDK's HTTP
// helper (c.java in the app tree) reports to: a body, an open connection, or an error and its type.
package com.chuanglan.shanyan_sdk.c;

import java.net.HttpURLConnection;

interface b_2 {
    void a(byte[] body);

    void a(HttpURLConnection connection);

    void a(String error, String errorType);
}
