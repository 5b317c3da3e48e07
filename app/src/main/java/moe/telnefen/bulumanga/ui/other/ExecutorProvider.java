/*
 * Lazily builds and hands out two process-wide worker pools, one for decoding and one for image
 * loading. Tasks in one pool never wait behind the other's. Each pool uses double-checked locking
 * on the class together with a volatile field, so it is built only once.
 */
package moe.telnefen.bulumanga.ui.other;

public class ExecutorProvider {

    private static volatile WorkerThreadPool decodeExecutor;
    private static volatile WorkerThreadPool imageExecutor;

    public static WorkerThreadPool getDecodeExecutor() {
        if (decodeExecutor == null) {
            synchronized (ExecutorProvider.class) {
                if (decodeExecutor == null) {
                    int mc = Runtime.getRuntime().availableProcessors();
                    // availableProcessors is at least 1, so mt is at least 3 and core is always 3.
                    int mt = mc * 2 + 1;
                    int core = Math.min(mt, 3);
                    System.out.println("cpu num:" + mc);
                    // Core and max are equal, and keep-alive is zero.
                    decodeExecutor = new WorkerThreadPool(core, core, 0);
                }
            }
        }

        return decodeExecutor;
    }

    public static WorkerThreadPool getImageExecutor() {
        if (imageExecutor == null) {
            synchronized (ExecutorProvider.class) {
                if (imageExecutor == null) {
                    int mc = Runtime.getRuntime().availableProcessors();
                    int mt = mc * 2 + 1;
                    int core = Math.min(mt, 3);
                    System.out.println("cpu num:" + mc);
                    imageExecutor = new WorkerThreadPool(core, core, 0);
                }
            }
        }
        return imageExecutor;
    }
}
