/*
 * Holds one public, mutable static string, FLAG, with a fixed start value.
 */
package in.sis.ps.sfportal.appslider.util;

public class Config {

    public static String FLAG = "It the start";
}
