package so.ems.notary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import so.ems.convertor.BigInt2StringConvertor;

class EMSPluginParameterBuilderTest {

    @Test
    void encodedSpecIsBuiltBack() throws Exception {
        byte[] encoded = EMSConvertPluginParameterSpec.BIG_INT_TO_STRING.encoded();
        EMSPluginParameterBuilder builder = EMSPluginParameterBuilder.getInstance();
        EMSConvertPluginParameterSpec spec = (EMSConvertPluginParameterSpec) builder.build(EMSNotaryConstants.PLUGIN_ID,
                EMSNotaryConstants.PLUGIN_VERSION, EMSNotaryConstants.CONVER_PUGIN_PARAM_ID, encoded);
        assertEquals(BigInt2StringConvertor.class, spec.getConvertor().getClass());
        assertNull(builder.build("other.plugin", EMSNotaryConstants.PLUGIN_VERSION,
                EMSNotaryConstants.CONVER_PUGIN_PARAM_ID, encoded));
    }
}
