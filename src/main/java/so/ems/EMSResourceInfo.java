/*
 * Describes one resource of a media: its id, name, size, file name, MIME types, hash sums looked
 * up by algorithm name, an optional digital signature and string properties.
 */
package so.ems;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface EMSResourceInfo extends Serializable {

    public Number getId();

    public String getName();

    public int getSize();

    public String getFileName();

    public List<String> getMimeTypes();

    public Iterator<String> getSupportedHashSum();

    public byte[] getHashSum(String algorithm);

    public EMSDigitSignature getDigitSignature();

    public Map<String, String> getProperties();
}
