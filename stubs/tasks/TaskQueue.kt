// Stand-in for a task queue (tasks.TaskQueue); only built, never called.
package tasks

class TaskQueue
