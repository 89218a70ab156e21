/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): the home endpoints.
 */
package standin.server;

class HomeEndpoints {

    static void register(PortalServer server) {
    }
}
