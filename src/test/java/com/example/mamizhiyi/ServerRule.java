package com.example.mamizhiyi;

import com.example.mamizhiyi.server.StubServer;
import com.example.mamizhiyi.utils.Constants;
import com.example.mamizhiyi.utils.WeiXinConstants;

/**
 * Test helper: one stand-in server (stubs/server) per class loader, started on first use. Robolectric's
 * sandbox loads the test and the app's classes in one loader, so each sandbox gets its own server.
 * Constants and WeiXinConstants read "home.url" and "weixin.url" once, when first touched: call
 * server() before anything touches the app (a static initialiser, @BeforeClass or @Before).
 */
public final class ServerRule {
    private static StubServer server;

    private ServerRule() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("home.url", server.url());
            System.setProperty("weixin.url", server.url());
            if (!server.url().equals(Constants.HOME_URL) || !server.url().equals(WeiXinConstants.WEIXIN_URL)) {
                throw new IllegalStateException("the app's Constants were read before ServerRule.server()");
            }
        }
        return server;
    }
}
