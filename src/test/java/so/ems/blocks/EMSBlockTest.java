/*
 * Tests that blocks built by the shared block factory survive being written to bytes and read back
 * by the factory. roundTrip is the common path: it writes a block, reads it back, checks that the
 * stream is fully used and that the header fields match, and hands the copy back for each test to
 * check its own payload. Other tests cover ids of several number classes, transaction objects,
 * input the reader must refuse, and how the factory hands out ids.
 */
package so.ems.blocks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import so.ems.EMSDigitSignature;
import so.ems.EMSResourceInfo;
import so.ems.EMSResourceInfoImpl;
import so.ems.MultimediaInfo;
import so.ems.MutableMultimediaInfo;
import so.ems.impl.TransactionVTId;
import so.kernel.core.Transaction;
import so.kernel.core.ViewVersionId;

class EMSBlockTest {

    /**
     * The last test takes and frees ids on this factory, so it frees every id it takes.
     */
    private final EMSBlockFactory factory = EMSBlockFactory.getEMSBlockFactory();

    /**
     * Writes the block into memory through a DataOutputStream and parses it again with the
     * factory, so every block test goes through the same encoder and reader.
     */
    private EMSBlock roundTrip(EMSBlock block) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        block.write(new DataOutputStream(bytes));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        EMSBlock read = factory.readBlock(in);
        // A read of -1 proves the reader used exactly the bytes that were written, with nothing
        // left over.
        assertEquals(-1, in.read());
        // Checking the concrete class here is what makes the casts in the tests safe.
        assertEquals(block.getClass(), read.getClass());
        assertEquals(block.getType(), read.getType());
        assertEquals(block.getId(), read.getId());
        assertEquals(block.getTransactionId(), read.getTransactionId());
        return read;
    }

    /**
     * Builds resource info with two hash sums, two mime types, a signature and a property whose
     * value is null, so one helper covers every field that assertResource checks.
     */
    private static EMSResourceInfo resource(Number id) {
        Map<String, byte[]> hashSums = new HashMap<String, byte[]>();
        hashSums.put("SHA-256", new byte[] {1, 2, 3});
        hashSums.put("MD5", new byte[] {4, 5});
        Map<String, String> props = new HashMap<String, String>();
        props.put("author", "ann");
        // The null-valued entry must not come back: assertResource expects only the author
        // property after reading.
        props.put("unset", null);
        return new EMSResourceInfoImpl(id, "cover", 2048, Arrays.asList("image/png", "image/x-png"), "cover.png",
                hashSums, EMSDigitSignature.make(new byte[] {9, 8, 7}), props);
    }

    private static void assertResource(EMSResourceInfo expected, EMSResourceInfo actual) {
        assertEquals(expected.getId(), actual.getId());
        assertEquals(expected.getName(), actual.getName());
        assertEquals(expected.getSize(), actual.getSize());
        assertEquals(expected.getFileName(), actual.getFileName());
        assertEquals(expected.getMimeTypes(), actual.getMimeTypes());
        assertArrayEquals(expected.getHashSum("SHA-256"), actual.getHashSum("SHA-256"));
        assertArrayEquals(expected.getHashSum("MD5"), actual.getHashSum("MD5"));
        assertArrayEquals(expected.getDigitSignature().getEncoded(), actual.getDigitSignature().getEncoded());
        // The properties are compared with a fixed map holding only author, not with the expected
        // info, so a read copy that still holds the null-valued entry fails.
        Map<String, String> props = new HashMap<String, String>();
        props.put("author", "ann");
        assertEquals(props, actual.getProperties());
    }

    @Test
    void resourceBlocksKeepTheirResourceInfo() throws IOException {
        EMSResourceInfo res = resource(BigInteger.valueOf(77));
        // The same resource goes through the save and load block types, and must come back whole
        // from each.
        assertResource(res, ((EMSBlockSaveResource) roundTrip(factory.createSaveResourceBlock(res, 3))).getResourceInfo());
        assertResource(res, ((EMSBlockLoadResource) roundTrip(factory.createLoadResourceBlock(res, 3))).getResourceInfo());
        EMSBlockCopyResource copy = (EMSBlockCopyResource) roundTrip(factory.createCopyResourceBlock("binder", res, 3));
        assertEquals("binder", copy.getBinderName());
        assertResource(res, copy.getResourceInfo());

        EMSBlockSaveResourceResult result = (EMSBlockSaveResourceResult) roundTrip(
                factory.createSaveResourceResultBlock(4, 3, 77L, true, EMSDigitSignature.make(new byte[] {6})));
        assertEquals(77L, result.getResourceID());
        assertTrue(result.isUploaded());
        assertArrayEquals(new byte[] {6}, result.getSignature().getEncoded());
        // A null signature must read back as null rather than as an empty signature.
        assertNull(((EMSBlockSaveResourceDone) roundTrip(factory.createSaveResourceDoneBlock(4, 3, null))).getSignature());
        assertEquals(5, ((EMSBlockCopyResourceResult) roundTrip(factory.createCopyResourceResultBlock(4, 3, 5))).getResourceId());
    }

    @Test
    void mediaInfoBlocksKeepTheirMedia() throws IOException {
        MutableMultimediaInfo info = new MutableMultimediaInfo(12L, null);
        // Ids of class Integer and Long are mixed within one media info, and each resource is then
        // compared field by field.
        info.addResource(resource(1));
        info.addResource(resource(2L));
        MultimediaInfo read = ((EMSBlockLoadMediaInfoResult) roundTrip(factory.createLoadMediaInfoResultBlock(info, 4, 3)))
                .getMultimediaInfo();
        assertEquals(12L, read.getMediaId());
        assertEquals(2, read.getResourceCount());
        assertResource(info.getResourceInfo(0), read.getResourceInfo(0));
        assertResource(info.getResourceInfo(1), read.getResourceInfo(1));
        assertEquals(12L, ((EMSBlockLoadMediaInfo) roundTrip(factory.createLoadMediaInfoBlock(12L, 3))).getMediaID());
    }

    @Test
    void idsKeepTheirNumberClass() throws IOException {
        // assertEquals uses equals, so the class must survive as well as the value: Integer 7
        // differs from Long 7, and BigDecimal -12.345 must keep its scale of 3.
        Number[] ids = {7, 7L, new BigInteger("123456789012345678901234567890"), new BigDecimal("-12.345"), null};
        for (Number id : ids) {
            assertEquals(id, ((EMSBlockReserveMediaID) roundTrip(factory.createReserveMediaIDBlock(4, 3, id))).getMediaID());
        }
        // Creating the block with a Double is accepted; the IllegalArgumentException only comes
        // when the block is written.
        assertThrows(IllegalArgumentException.class, () -> factory.createReserveMediaIDBlock(4, 3, 1.5d)
                .write(new DataOutputStream(new ByteArrayOutputStream())));
    }

    @Test
    void algorithmsErrorAndDataKeepTheirPayload() throws IOException {
        EMSBlockAvailableDigAlgorithmsResult algorithms = (EMSBlockAvailableDigAlgorithmsResult) roundTrip(
                factory.createAvailableDigAlgorithmsResult(Arrays.asList("SHA-256", "MD5"), 4, 3));
        assertEquals(Arrays.asList("SHA-256", "MD5"), algorithms.getAvailableDigitalAlgorithms());
        assertEquals("no such media", ((EMSBlockError) roundTrip(factory.createErrorBlock(4, 3, "no such media"))).getErrorMessage());

        // The data block is built through its setters rather than the factory, and its serial,
        // last flag and bytes must all survive.
        EMSBlockData data = new EMSBlockData();
        data.setId(4);
        data.setSerial(9);
        data.setLast();
        data.setData(new byte[] {1, 2, 3});
        data.setLength(3);
        EMSBlockData read = (EMSBlockData) roundTrip(data);
        assertEquals(9, read.getSerial());
        assertTrue(read.isLast());
        assertArrayEquals(new byte[] {1, 2, 3}, read.getData());
        EMSBlockNext next = new EMSBlockNext();
        next.setLast();
        assertTrue(((EMSBlockNext) roundTrip(next)).isLast());
    }

    @Test
    void newTransactionBlockCarriesTheTransaction() throws IOException {
        Transaction tx = new Transaction(5, new byte[] {1}, new byte[] {2}, 3, "binder", "doc", 8);
        EMSBlockNewTransaction read = (EMSBlockNewTransaction) roundTrip(
                factory.createNewTransactionBlock(new TransactionVTId(tx).getSerializableObject(), true, 5));
        Transaction copy = (Transaction) read.getTransaction();
        assertTrue(read.getReuse());
        assertEquals(5, copy.getId());
        assertArrayEquals(new byte[] {2}, copy.getSign());
        assertEquals("binder", copy.getBinderName());
        assertEquals(8, copy.getShortcutId());

        ViewVersionId view = new ViewVersionId("binder", BigInteger.TEN, 1, 99L);
        // A ViewVersionId is accepted as the transaction too, and must come back equal by equals.
        assertEquals(view, ((EMSBlockNewTransaction) roundTrip(factory.createNewTransactionBlock(view, false, 6))).getTransaction());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // An ArrayList of strings can be written, but the reader refuses it with IOException.
        factory.createNewTransactionBlock(new ArrayList<String>(), false, 7).write(new DataOutputStream(bytes));
        assertThrows(IOException.class, () -> factory.readBlock(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
    }

    @Test
    void blocksWithoutPayloadAndUnknownTypes() throws IOException {
        // These blocks carry no payload, so roundTrip checks only their class, type, id and
        // transaction id.
        EMSBlock[] blocks = {factory.createFreeTransactionBlock(3), factory.createReserveMediaIDBlock(3),
                factory.createAvailableDigAlgorithms(3), factory.createResumeBlock(4, 3), factory.createDoneBlock(4, 3),
                factory.createNextBlock(4, 3), factory.createPingBlock()};
        for (EMSBlock block : blocks) {
            roundTrip(block);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // An EMSBlockFree written directly, without the factory, is refused by readBlock with
        // IOException.
        new EMSBlockFree().write(new DataOutputStream(bytes));
        assertThrows(IOException.class, () -> factory.readBlock(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));

        // Twenty raw bytes, read as five big-endian ints, that the reader must refuse with
        // IOException instead of returning a block.
        byte[] badNumber = {0, 0, 0, 1, 0, 0, 0, 3, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 99};
        assertThrows(IOException.class, () -> factory.readBlock(new DataInputStream(new ByteArrayInputStream(badNumber))));
    }

    @Test
    void lowestFreeIdIsHandedOutAndReused() {
        int first = factory.getNewId();
        int second = factory.getNewId();
        assertFalse(first == second);
        // Both ids are freed, the higher one first, yet the next two calls return the lower id and
        // then the higher one, so the lowest free id is always handed out first.
        factory.freeID(second);
        factory.freeID(first);
        assertEquals(Math.min(first, second), factory.getNewId());
        assertEquals(Math.max(first, second), factory.getNewId());
        // Both ids are freed again, so the factory is left as this test found it.
        factory.freeID(first);
        factory.freeID(second);
    }
}
