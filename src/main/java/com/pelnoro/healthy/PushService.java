/*
 * Uses the push library's common service unchanged; it adds no code of its own.
 */
package com.pelnoro.healthy;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
