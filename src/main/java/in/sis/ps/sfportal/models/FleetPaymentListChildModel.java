package in.sis.ps.sfportal.models;

/**
 * One label/value line of a fleet card contract in the payment details list.
 */
public class FleetPaymentListChildModel {
    String contractNumber;
    String label;
    String value;

    public String getContractNumber() { return contractNumber; }

    public String getLabel() { return label; }

    public String getValue() { return value; }
}
