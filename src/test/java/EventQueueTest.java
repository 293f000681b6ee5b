/*
 * Unit tests of EventQueue alone, with no emulator. They cover first-in first-out order, the copy
 * taken on push, a push dropped when the queue is full, wraparound of the ring slots, and clear.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EventQueueTest {

    @Test
    public void popsInPushOrderAndCopiesOnPush() {
        EventQueue queue = new EventQueue(5, 3);
        int[] reused = {1, 2, 3};
        queue.push(reused);
        // The first push copied the array, so this write changes only the second event.
        reused[0] = 4;
        queue.push(reused);
        assertArrayEquals(new int[] {1, 2, 3}, queue.pop());
        assertArrayEquals(new int[] {4, 2, 3}, queue.pop());
        assertNull(queue.pop());
    }

    @Test
    public void dropsPushIntoFullQueueAndWrapsAround() {
        EventQueue queue = new EventQueue(2, 3);
        queue.push(new int[] {1, 0, 0});
        queue.push(new int[] {2, 0, 0});
        // The capacity is 2, so the third push is dropped. After one pop, event 4 goes to slot
        // (head 1 + count 1) % 2 = 0, wrapping round.
        queue.push(new int[] {3, 0, 0});
        assertArrayEquals(new int[] {1, 0, 0}, queue.pop());
        queue.push(new int[] {4, 0, 0});
        assertArrayEquals(new int[] {2, 0, 0}, queue.pop());
        assertArrayEquals(new int[] {4, 0, 0}, queue.pop());
        assertNull(queue.pop());
    }

    @Test
    public void clearEmptiesTheQueue() {
        EventQueue queue = new EventQueue(5, 3);
        queue.push(new int[] {7, 8, 9});
        queue.clear();
        assertNull(queue.pop());
        queue.push(new int[] {5, 6, 7});
        assertArrayEquals(new int[] {5, 6, 7}, queue.pop());
    }
}
