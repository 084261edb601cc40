package com.pelnoro.healthy.login;

import com.elmetro.appframework.LayoutInject;
import com.cmic.sso.sdk.activity.LoginAuthActivity;
import com.pelnoro.healthy.R;

/**
 * 登录Activity
 */

@LayoutInject(R.layout.activity_login)
public class LoginActivity extends LoginAuthActivity{
}
