/*
 * Callback contract for service requests; the endpoint and tag passed back let one listener tell
 * its requests apart.
 */
package in.sis.ps.sfportal.common;

import java.util.HashMap;

public interface ServiceResponseListener {

    public void onSuccessResponse(String endPoint, String response, HashMap<String, String> params, String tag);

    public void onErrorResponse(String endPoint, String volleyErrorCode, String tag);

    public void onNetworkFailure(String endPoint, String tag);
}
