/*
 * Declares the three outcomes a payment caller can be told about: success with the response text,
 * an error, or a cancellation.
 */
package in.sis.ps.sfportal.payments;

public interface BDPaymentCallBackListener {


    /**
     * @param parameter - Payment response string.
     */
    public void onPaymentSuccess(String parameter);
    public void onPaymentError(Exception err);
    public void onPaymentCancellation();

}
