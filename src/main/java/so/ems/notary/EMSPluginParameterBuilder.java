package so.ems.notary;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import so.ems.convertor.EMSTypeConvertor;
import so.kernel.core.notary.plugin.PluginParameterBuilder;
import so.kernel.core.notary.plugin.PluginParameterSpec;

public final class EMSPluginParameterBuilder implements PluginParameterBuilder{

    private static final EMSPluginParameterBuilder INSTANCE = new EMSPluginParameterBuilder();

    private EMSPluginParameterBuilder(){}

    byte[] encode(EMSConvertPluginParameterSpec param) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(baos);
        XMLEncoder e = new XMLEncoder(new BufferedOutputStream(out));
        e.writeObject(param.getConvertor());
        e.close();
        return baos.toByteArray();
    }

    public PluginParameterSpec build(String pluginId, String pluginVersion, String paramId, byte[] encoded) {
        if(!EMSNotaryConstants.PLUGIN_ID.equals(pluginId) ||
                !EMSNotaryConstants.CONVER_PUGIN_PARAM_ID.equals(paramId)){
            return null;
        }
        GZIPInputStream in = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(encoded);
            in = new GZIPInputStream(bais);
            XMLDecoder d = new XMLDecoder(new BufferedInputStream(in));
            Object result = d.readObject();
            d.close();
            in = null;
            if(result instanceof EMSTypeConvertor){
                return new EMSConvertPluginParameterSpec((EMSTypeConvertor) result);
            }
        } catch (IOException ex) {
            Logger.getLogger(EMSPluginParameterBuilder.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException ex) {
                    Logger.getLogger(EMSPluginParameterBuilder.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return null;
    }

    public static EMSPluginParameterBuilder getInstance(){
        return INSTANCE;
    }

}
