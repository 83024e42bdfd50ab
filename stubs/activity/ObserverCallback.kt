// Stand-in for the action a lifecycle observer runs (activity.ObserverCallback).
package activity

interface ObserverCallback
