/*
 * Turns a convert parameter spec into gzipped XMLEncoder output and back again. Build first checks
 * the plugin and parameter ids. It then makes a SAX pass over the decompressed XML, which lets
 * through only the elements and attributes XMLEncoder writes for a convertor bean, and only after
 * that hands the bytes to XMLDecoder. A failed check, an I/O error, or a decoded object that is
 * not an EMSTypeConvertor all give null.
 */
package so.ems.notary;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import so.ems.convertor.EMSTypeConvertor;
import so.kernel.core.notary.plugin.PluginParameterBuilder;
import so.kernel.core.notary.plugin.PluginParameterSpec;

public final class EMSPluginParameterBuilder implements PluginParameterBuilder{

    /**
     * Eagerly created singleton, reachable only through getInstance because the constructor is
     * private.
     */
    private static final EMSPluginParameterBuilder INSTANCE = new EMSPluginParameterBuilder();

    // what XMLEncoder writes for a convertor bean: new objects, properties and their plain values
    private static final List<String> CONVERTOR_ELEMENTS = Arrays.asList("java", "object", "void", "null", "string",
            "byte", "short", "int", "long", "float", "double", "boolean");

    private EMSPluginParameterBuilder(){}

    /**
     * Package-private and called from the spec's encoded method.
     */
    byte[] encode(EMSConvertPluginParameterSpec param) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(baos);
        XMLEncoder e = new XMLEncoder(new BufferedOutputStream(out));
        e.writeObject(param.getConvertor());
        // Closing the encoder flushes and closes the buffer and gzip streams, which writes the
        // gzip trailer, so toByteArray has to come after this call.
        e.close();
        return baos.toByteArray();
    }

    public PluginParameterSpec build(String pluginId, String pluginVersion, String paramId, byte[] encoded) {
        // The plugin version is not checked; only the plugin id and parameter id must match.
        if(!EMSNotaryConstants.PLUGIN_ID.equals(pluginId) ||
                !EMSNotaryConstants.CONVER_PUGIN_PARAM_ID.equals(paramId)){
            return null;
        }
        GZIPInputStream in = null;
        try {
            // The check runs before any decoding, so the bytes are decompressed twice: once for
            // the SAX pass and once for XMLDecoder.
            if(!namesOnlyConvertors(encoded)){
                return null;
            }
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
            // A corrupt gzip stream, found either here or in the SAX pass, is logged, and build
            // then returns null.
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

    private static boolean namesOnlyConvertors(byte[] encoded) throws IOException {
        // A one-element array lets the anonymous handler change the flag, because captured locals
        // must be effectively final.
        final boolean[] only = {true};
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Any DOCTYPE makes parsing fail, so no DTD or external entity is read. A parser that
            // does not recognise this feature throws during setup, which also ends in rejection.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.newSAXParser().parse(new GZIPInputStream(new ByteArrayInputStream(encoded)), new DefaultHandler(){
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes){
                    // Each attribute must match one allowed pair: version, or class naming
                    // XMLDecoder, on java; class naming a convertor on object; property on void.
                    // An <object class="so.ems.convertor.BigInt2BytesConvertor"> passes, while any
                    // <void method="..."> fails.
                    for(int i = 0; i < attributes.getLength(); i++){
                        String name = attributes.getQName(i);
                        String value = attributes.getValue(i);
                        if(!(qName.equals("java")
                                    && (name.equals("version") || name.equals("class") && value.equals(XMLDecoder.class.getName()))
                                || qName.equals("object") && name.equals("class") && isConvertor(value)
                                || qName.equals("void") && name.equals("property"))){
                            only[0] = false;
                        }
                    }
                    // The element name must also be in the allowed list, so a bare <void> passes
                    // and <array> fails. Once the flag is false it stays false for the rest of the
                    // document.
                    only[0] &= CONVERTOR_ELEMENTS.contains(qName);
                }
            });
        } catch (SAXException | ParserConfigurationException ex) {
            // Malformed XML is rejected here. I/O errors are not caught, so they reach build's
            // catch block.
            return false;
        }
        return only[0];
    }

    private static boolean isConvertor(String className){
        try {
            // Passing false loads the class without running its static initialisers, and it is
            // looked up through this class's loader.
            return EMSTypeConvertor.class.isAssignableFrom(
                    Class.forName(className, false, EMSPluginParameterBuilder.class.getClassLoader()));
        } catch (ClassNotFoundException ex) {
            // A class name that cannot be found is treated as not being a convertor.
            return false;
        }
    }

    public static EMSPluginParameterBuilder getInstance(){
        return INSTANCE;
    }

}
