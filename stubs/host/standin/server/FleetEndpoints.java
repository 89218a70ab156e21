/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): the fleet endpoints.
 */
package standin.server;

class FleetEndpoints {

    static void register(PortalServer server) {
    }
}
