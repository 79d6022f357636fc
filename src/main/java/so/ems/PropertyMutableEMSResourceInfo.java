/*
 * Resource info that also accepts string property writes and reports whether it has been modified.
 */
package so.ems;

public interface PropertyMutableEMSResourceInfo extends EMSResourceInfo {

    public void setProperty(String key, String value);
    public boolean isModified();
}
