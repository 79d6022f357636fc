/*
 * A plugin parameter carrying one EMSTypeConvertor, identified by the EMS plugin id, version and
 * "convert" parameter id. The singleton builder encodes it as gzipped XML and can rebuild a spec
 * from those bytes. Two shared instances cover the byte-array convertor and the base-36 string
 * convertor.
 */
package so.ems.notary;

import java.io.IOException;

import so.ems.convertor.BigInt2BytesConvertor;
import so.ems.convertor.BigInt2StringConvertor;
import so.ems.convertor.EMSTypeConvertor;
import so.kernel.core.notary.plugin.PluginParameterSpec;

public class EMSConvertPluginParameterSpec implements PluginParameterSpec {

    public static final EMSConvertPluginParameterSpec BIG_INT_TO_BYTES = new EMSConvertPluginParameterSpec(BigInt2BytesConvertor.INSTANCE);

    public static final EMSConvertPluginParameterSpec BIG_INT_TO_STRING = new EMSConvertPluginParameterSpec(BigInt2StringConvertor.INSTANCE);

    private final EMSTypeConvertor convertor;

    public EMSConvertPluginParameterSpec(EMSTypeConvertor convertor) {
        // A null convertor is rejected up front, so getConvertor and the encoding never see null.
        if (convertor == null) {
            throw new NullPointerException("Convertor cannot be null");
        }
        this.convertor = convertor;
    }

    public String getPluginId() {
        return EMSNotaryConstants.PLUGIN_ID;
    }

    public String getPluginVersion() {
        return EMSNotaryConstants.PLUGIN_VERSION;
    }

    public String getParamId() {
        return EMSNotaryConstants.CONVER_PUGIN_PARAM_ID;
    }

    public byte[] encoded() throws IOException {
        // Build turns these bytes back into a spec when given the same plugin and parameter ids.
        return EMSPluginParameterBuilder.getInstance().encode(this);
    }

    public EMSTypeConvertor getConvertor() {
        return convertor;
    }

}
