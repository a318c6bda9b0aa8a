package com.norvarel.framework.router.template;

import java.util.Map;

/**
 * A module's routes: handle puts each route ("qkan://app/...") with its Activity or Fragment class.
 */
public interface RouteTable {
    /**
     * Later puts of the same route replace earlier ones.
     */
    void handle(Map<String, Class<?>> routes);
}
