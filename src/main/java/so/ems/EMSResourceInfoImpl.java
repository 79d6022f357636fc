/*
 * Stores the constructor's values and returns them as they are. The lists and maps are kept by
 * reference, so changes a caller makes to them show through the getters.
 */
package so.ems;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EMSResourceInfoImpl implements EMSResourceInfo {

    private static final long serialVersionUID = 1L;

    private final Number id;
    private final String name;
    private final int size;
    private final List<String> mimeTypes;
    private final String fileName;
    private final Map<String, byte[]> hashSums;
    private final EMSDigitSignature signature;
    private final Map<String, String> properties;

    public EMSResourceInfoImpl(Number id, String name, int size, List<String> mimeTypes, String fileName,
            Map<String, byte[]> hashSums, EMSDigitSignature signature, Map<String, String> properties) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.mimeTypes = mimeTypes;
        this.fileName = fileName;
        this.hashSums = hashSums;
        this.signature = signature;
        this.properties = properties;
    }

    public Number getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public String getFileName() {
        return fileName;
    }

    public List<String> getMimeTypes() {
        return mimeTypes;
    }

    public Iterator<String> getSupportedHashSum() {
        // Yields the algorithm names accepted by getHashSum.
        return hashSums.keySet().iterator();
    }

    public byte[] getHashSum(String algorithm) {
        // Returns null for an algorithm with no entry, and returns the stored array itself.
        return hashSums.get(algorithm);
    }

    public EMSDigitSignature getDigitSignature() {
        // May be null, as the example's resources pass null.
        return signature;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
