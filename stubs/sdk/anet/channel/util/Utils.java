// Stand-in for Alibaba's anet networking util shipped with the UMeng push SDK (not served here): the
// app Context that the push SDK keeps once it is started (set by PushAgent.getInstance here).
package anet.channel.util;

import android.content.Context;

public class Utils {
    public static Context context;
}
