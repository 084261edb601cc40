// Stand-in for China Mobile's SSO auth page shipped with the Shanyan SDK (not served here): a plain Activity.
package com.cmic.sso.sdk.activity;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
