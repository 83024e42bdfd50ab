// Stand-in for a pending platform call (calls.PendingCall): completed once, with its result.
package calls

import java.util.concurrent.CompletableFuture

class PendingCall : CompletableFuture<Any?>()
