/*
 * Part of the stand-in API server (see ApiServer): what the web container and the link rows ask, the user's
 * real-name check. A user is authenticated on the server's authentication page (authenticationUrl), a web page
 * the app only opens; authenticateName stands for that page's form.
 */
package standin.server;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WebApi {
    private final ApiServer server;
    /** userIds of the users whose real name has been checked. */
    private final Set<String> authenticated = ConcurrentHashMap.newKeySet();

    WebApi(ApiServer server) {
        this.server = server;
        server.authorised("/common/checkAuthName", call -> new JSONObject()
                .put("isAuth", authenticated.contains(call.user.userId))
                .put("authenticationUrl", "http://127.0.0.1:" + server.port() + "/h5/nameAuthentication"));
    }

    /** The user of this mobile completed the real-name authentication page. */
    public void authenticateName(String mobile) {
        authenticated.add(server.users.register(mobile).userId);
    }
}
