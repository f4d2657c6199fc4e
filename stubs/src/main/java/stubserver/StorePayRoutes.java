// Part of the SDK server stand-in (see SdkServer): the order, receipt and page endpoints of the pay
// channels other than Google.
package stubserver;

import java.util.Map;

final class StorePayRoutes {

    private StorePayRoutes() {
    }

    /** The reply to a pay-channel endpoint, or null when the path is not one. */
    static Map<String, Object> route(SdkServer server, String path, Map<String, String> p) throws Exception {
        return null;
    }
}
