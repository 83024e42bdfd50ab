// Stand-in for a blocking handle (sync.WaitHandle): the latch its waiters wait on.
package sync

import java.util.concurrent.CountDownLatch

class WaitHandle(val latch: CountDownLatch)
