package in.sis.ps.sfportal.models;

/**
 * Element type of the payment screens' child lists; no screen fills them yet.
 */
public class HPPaymentListChildModel {
}
