// Stand-in for a main-thread handler holder (mainthread.MainHandler).
package mainthread

import android.os.Handler

class MainHandler(val handler: Handler)
