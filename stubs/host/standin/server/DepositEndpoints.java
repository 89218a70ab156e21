/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): the deposit endpoints.
 */
package standin.server;

class DepositEndpoints {

    static void register(PortalServer server) {
    }
}
