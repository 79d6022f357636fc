/*
 * Checks that a copy made from an info can be changed on its own and that freezing blocks every
 * change. It also checks that the read-only view survives Java serialization and that the desktop
 * streams restore values, shared instances and the frozen flag.
 */
package so.ems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import so.kernel.core.persistence.DesktopInputStream;
import so.kernel.core.persistence.DesktopOutputStream;

class MutableMultimediaInfoTest {

    /**
     * Every resource made here has id 1 and only its name differs.
     */
    private static EMSResourceInfo resource(String name) {
        return new EMSResourceInfoImpl(1, name, 10, Arrays.asList("text/plain"), name + ".txt",
                new HashMap<String, byte[]>(), null, new HashMap<String, String>());
    }

    private static MutableMultimediaInfo info() {
        MutableMultimediaInfo info = new MutableMultimediaInfo(3L, null);
        info.addResource(resource("a"));
        info.addResource(resource("b"));
        return info;
    }

    @Test
    void keepsResourcesUntilFrozen() {
        MutableMultimediaInfo info = info();
        EMSResourceInfo a = info.getResourceInfo(0);
        MutableMultimediaInfo copy = new MutableMultimediaInfo(4L, info);
        // Removes the same instance taken from the original; the original still counts 2 below, so
        // the copy does not share its list.
        copy.removeResource(a);
        assertEquals(1, copy.getResourceCount());
        assertEquals("b", copy.getResources().next().getName());

        info.freeze();
        assertThrows(IllegalStateException.class, () -> info.addResource(a));
        assertThrows(IllegalStateException.class, () -> info.removeResource(0));
        // The media id is also refused once frozen.
        assertThrows(IllegalStateException.class, () -> info.setMediaId(5L));
        assertEquals(2, info.getResourceCount());
    }

    @Test
    void readOnlyViewSurvivesSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(info().getReadOnlyInstance());
        out.close();
        MultimediaInfo view = (MultimediaInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(3L, view.getMediaId());
        assertEquals(2, view.getResourceCount());
        assertEquals("b.txt", view.getResourceInfo(1).getFileName());
    }

    @Test
    void desktopRoundTripKeepsInfoViewAndFrozenState() throws Exception {
        MutableMultimediaInfo info = info();
        // Creates the view before saving, so the saved form of the info includes it.
        info.getReadOnlyInstance();
        MutableMultimediaInfo frozen = info();
        frozen.freeze();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DesktopOutputStream out = new DesktopOutputStream(bytes);
        out.writeObject(info);
        out.writeObject(frozen);
        // Writing the same instance again stores a reference, so the third read returns the first
        // restored object, as assertSame checks.
        out.writeObject(info);
        out.close();

        DesktopInputStream in = new DesktopInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        MutableMultimediaInfo restored = (MutableMultimediaInfo) in.readObject();
        MutableMultimediaInfo restoredFrozen = (MutableMultimediaInfo) in.readObject();
        assertSame(restored, in.readObject());
        assertEquals(3L, restored.getMediaId());
        assertEquals("a", restored.getResourceInfo(0).getName());
        MultimediaInfo view = restored.getReadOnlyInstance();
        restored.addResource(resource("c"));
        // The view taken after restore sees the resource added later, 2 + 1 = 3, so it follows the
        // info instead of copying it.
        assertEquals(3, view.getResourceCount());
        assertThrows(IllegalStateException.class, () -> restoredFrozen.addResource(resource("c")));
    }
}
