// Stand-in for the share plugin's holder (support.ShareContextHolder): the current activity, if any,
// and the application context.
package support

class ShareContextHolder(var activity: Any?, var context: Any?)
