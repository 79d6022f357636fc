package so.kernel.core.notary.plugin;

/**
 * Builds a plug-in parameter back from its encoded form; null when the parameter is not this builder's.
 */
public interface PluginParameterBuilder {

    /**
     * pluginId, pluginVersion and paramId name the parameter, and encoded holds the bytes that
     * PluginParameterSpec.encoded gave for it.
     */
    public PluginParameterSpec build(String pluginId, String pluginVersion, String paramId, byte[] encoded);
}
