/**
 * A first-in first-out queue of fixed-width int events. A push copies the values into a slot, so
 * callers may reuse the arrays they push; a push into a full queue is dropped.
 */
public final class EventQueue {

    /**
     * Every slot is allocated up front. A push reads exactly width values, so an event shorter
     * than width throws ArrayIndexOutOfBoundsException.
     */
    public EventQueue(int capacity, int width) {
        this.events = new int[capacity][width];
        this.width = width;
    }

    public final void push(int[] event) {
        if (count == events.length) {
            return;
        }
        // Slots form a ring: with capacity 5, head 3 and count 3, the next push goes to slot (3 +
        // 3) % 5 = 1.
        int slot = (head + count) % events.length;
        for (int i = 0; i < width; i++) {
            events[slot][i] = event[i];
        }
        count++;
    }

    /**
     * Returns a copy of the oldest event, or null when the queue is empty.
     */
    public final int[] pop() {
        if (count == 0) {
            return null;
        }
        int[] event = new int[width];
        for (int i = 0; i < width; i++) {
            event[i] = events[head][i];
        }
        head = (head + 1) % events.length;
        count--;
        return event;
    }

    public final void clear() {
        // Only the indices are reset; old slot contents stay until later pushes overwrite them.
        head = 0;
        count = 0;
    }
    private int[][] events;
    private int width;
    private int head;
    private int count;
}
