/*
 * Tests that the parameter builder rebuilds a convertor spec from its own encoded bytes only when
 * the plugin id, plugin version and parameter id all match. It returns null for another plugin id,
 * and for gzip-compressed XML that names some other class, without ever creating that class.
 */
package so.ems.notary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;

import so.ems.convertor.BigInt2StringConvertor;

class EMSPluginParameterBuilderTest {

    /**
     * The constructor sets a static flag, so the test can tell whether decoding ever created an
     * instance.
     */
    public static class Probe {
        static boolean made;

        public Probe() {
            made = true;
        }
    }

    @Test
    void encodedSpecIsBuiltBackAndOtherBeansAreRefused() throws Exception {
        byte[] encoded = EMSConvertPluginParameterSpec.BIG_INT_TO_STRING.encoded();
        EMSPluginParameterBuilder builder = EMSPluginParameterBuilder.getInstance();
        EMSConvertPluginParameterSpec spec = (EMSConvertPluginParameterSpec) builder.build(EMSNotaryConstants.PLUGIN_ID,
                EMSNotaryConstants.PLUGIN_VERSION, EMSNotaryConstants.CONVER_PUGIN_PARAM_ID, encoded);
        assertEquals(BigInt2StringConvertor.class, spec.getConvertor().getClass());
        assertNull(builder.build("other.plugin", EMSNotaryConstants.PLUGIN_VERSION,
                EMSNotaryConstants.CONVER_PUGIN_PARAM_ID, encoded));

        ByteArrayOutputStream probe = new ByteArrayOutputStream();
        // Builds a gzip-compressed XML document in java.beans XMLEncoder form that asks for a new
        // Probe.
        try (GZIPOutputStream out = new GZIPOutputStream(probe)) {
            out.write(("<java><object class=\"" + Probe.class.getName() + "\"/></java>").getBytes(StandardCharsets.UTF_8));
        }
        assertNull(builder.build(EMSNotaryConstants.PLUGIN_ID, EMSNotaryConstants.PLUGIN_VERSION,
                EMSNotaryConstants.CONVER_PUGIN_PARAM_ID, probe.toByteArray()));
        // The flag stays false only if nothing else in the same JVM has built a Probe.
        assertFalse(Probe.made);
    }
}
