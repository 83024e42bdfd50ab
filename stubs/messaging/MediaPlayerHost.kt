// Stand-in for a media-player holder (messaging.MediaPlayerHost), cast to messaging.MediaPlayerWrapper.
package messaging

interface MediaPlayerHost
