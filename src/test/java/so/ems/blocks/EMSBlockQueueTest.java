/*
 * Checks the block queue's routing. A command block leaves before an earlier data block, and an
 * input block goes to its id's listener or to a reader waiting on that id. free answers waiting
 * and later readers with an error block, and queues a done block to send.
 */
package so.ems.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class EMSBlockQueueTest {

    private final EMSBlockFactory factory = EMSBlockFactory.getEMSBlockFactory();
    private final EMSBlockQueue queue = new EMSBlockQueue();

    @Test
    void commandBlocksGoOutBeforeDataBlocks() {
        EMSBlock data = new EMSBlockData();
        EMSBlock command = factory.createDoneBlock(1, 1);
        queue.putOutputBlock(data);
        queue.putOutputBlock(command);
        // The command comes out first even though it was queued second.
        assertSame(command, queue.getOutputBlock());
        assertSame(data, queue.getOutputBlock());
    }

    @Test
    void inputBlockReachesItsListenerElseAWaitingReader() throws Exception {
        final EMSBlock[] heard = new EMSBlock[1];
        // The listener is called during putInputBlock, since heard[0] is checked with no wait.
        queue.registerBlockListener(5, new EMSBlockAdapter() {
            @Override
            public void newBlock(EMSBlock block) {
                heard[0] = block;
            }
        });
        EMSBlock forListener = factory.createDoneBlock(5, 1);
        queue.putInputBlock(forListener);
        assertSame(forListener, heard[0]);

        CompletableFuture<EMSBlock> waiting = CompletableFuture.supplyAsync(() -> queue.getInputBlock(6));
        // The pause lets the async reader start waiting, so the block is handed to a waiting
        // reader instead of one that arrives later.
        Thread.sleep(100);
        EMSBlock forReader = factory.createDoneBlock(6, 1);
        queue.putInputBlock(forReader);
        assertSame(forReader, waiting.get(2, TimeUnit.SECONDS));
    }

    @Test
    void freeSendsDoneAndEndsWaitingAndLaterReaders() throws Exception {
        CompletableFuture<EMSBlock> waiting = CompletableFuture.supplyAsync(() -> queue.getInputBlock(9));
        Thread.sleep(100);
        queue.free();
        EMSBlock answer = waiting.get(2, TimeUnit.SECONDS);
        // The error answer carries the waited id, 9.
        assertTrue(answer.isErrorBlock());
        assertEquals(9, answer.getId());
        assertTrue(queue.getOutputBlock().isDoneBlock());
        // A reader that arrives after free also gets an error at once instead of blocking.
        assertTrue(CompletableFuture.supplyAsync(() -> queue.getInputBlock(10)).get(2, TimeUnit.SECONDS).isErrorBlock());
    }
}
