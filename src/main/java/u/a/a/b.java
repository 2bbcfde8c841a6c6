package u.a.a;

public final class b {
    /**
     * Public static array: a write to any element is seen by every reader.
     */
    public static final int[] a = new int[]{
            2130968613,
            2130969200,
            2130969353
    };
}
