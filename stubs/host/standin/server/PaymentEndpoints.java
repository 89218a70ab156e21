/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): the payment endpoints.
 */
package standin.server;

class PaymentEndpoints {

    static void register(PortalServer server) {
    }
}
