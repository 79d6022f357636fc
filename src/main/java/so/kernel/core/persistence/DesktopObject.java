package so.kernel.core.persistence;

import java.io.IOException;

/**
 * An object of the client's desktop that saves and restores its own state.
 * It needs a no-argument constructor, which may be private.
 */
public interface DesktopObject {

    public void saveDesktop(DesktopOutputStream sos) throws IOException;

    /**
     * Must read exactly what saveDesktop wrote, in the same order, or every later object is
     * misread.
     */
    public void loadDesktop(DesktopInputStream sis) throws IOException, ClassNotFoundException;
}
