/*
 * Identifiers under which the convert parameter is registered and matched when it is rebuilt.
 */
package so.ems.notary;

public final class EMSNotaryConstants {

    public static final String PLUGIN_ID = "so.ems.notary.plugin";

    public static final String PLUGIN_VERSION = "0.1";

    public static final String CONVER_PUGIN_PARAM_ID = "convert";


    private EMSNotaryConstants(){

    }
}
