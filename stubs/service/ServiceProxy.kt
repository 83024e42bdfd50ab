// Stand-in for a service's binder proxy (service.ServiceProxy): the remote binder and its interface
// token.
package service

import android.os.IBinder

class ServiceProxy(val remote: IBinder, val descriptor: String)
