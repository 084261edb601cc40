// Stand-in for the Shanyan one-key login SDK (not served here): request method of the SDK's HTTP helper (c.java in the app tree).
package com.chuanglan.shanyan_sdk.c;

enum f {
    GET, POST
}
