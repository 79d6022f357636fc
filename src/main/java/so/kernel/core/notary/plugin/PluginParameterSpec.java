package so.kernel.core.notary.plugin;

import java.io.IOException;

/**
 * A parameter that the notary hands to one of its plug-ins, in an encoded form.
 */
public interface PluginParameterSpec {

    public String getPluginId();

    public String getPluginVersion();

    public String getParamId();

    /**
     * These are the bytes that a PluginParameterBuilder takes to rebuild the parameter.
     */
    public byte[] encoded() throws IOException;
}
