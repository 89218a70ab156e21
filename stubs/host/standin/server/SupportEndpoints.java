/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): the support endpoints.
 */
package standin.server;

class SupportEndpoints {

    static void register(PortalServer server) {
    }
}
