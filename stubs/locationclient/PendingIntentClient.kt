// Stand-in for the Play services location client used for PendingIntent requests
// (locationclient.PendingIntentClient).
package locationclient

class PendingIntentClient(val service: Any)
